package calrira.graphics;

import java.util.Vector;

/**
 * A class representing a list of 2D floating-point points.  It
 * computes the bounding box, centroid and area.
 */

public class Point2DFloatList {
	
	public Vector points;		// A vector of points
	
	/**
	 * The box grows incrementally: only points past boundedPointCount are added. Since points is
	 * public, removing or changing elements directly is not reflected in the box.
	 */
	private boolean boundingBoxStale = true;
	private int boundedPointCount = 0;
	
	private CentroidAndArea centroidAndArea = null;
	private boolean centroidStale = true;
	
	private BoundingBox2DFloat boundingBox = null;
	
	public class CentroidAndArea {
		public Point2DFloat centroid;
		public float area;
	}
	
	public Point2DFloatList() {
		points = new Vector();
	}
	
	public synchronized void addPoint(float x, float y) {
		boundingBoxStale = true;
		centroidStale = true;
		points.addElement( new Point2DFloat(x, y) );
	}
	
	public synchronized void addPoint(Point2DFloat p) {
		boundingBoxStale = true;
		centroidStale = true;
		points.addElement( p );
	}
	
	public int getPointCount() {
		return points.size();
	}
	
	public Point2DFloat getPoint(int i) {
		return (Point2DFloat) points.elementAt(i);
	}

	public synchronized BoundingBox2DFloat getBoundingBox() {
		if (boundingBoxStale)
			refreshBoundingBox();
		
		return boundingBox;
	}
	
	private synchronized void refreshBoundingBox() {
		if (!boundingBoxStale)
			return;
			
		// Only points added since the last refresh are added to the box.
		if (boundingBox == null)
			boundingBox = new BoundingBox2DFloat();
		Point2DFloat curPt;
		
		int numPoints = points.size();
		for (int i=boundedPointCount; i<numPoints; i++) {
			curPt = getPoint(i);
			boundingBox.addPoint(curPt.x, curPt.y);
		}
		
		boundedPointCount = numPoints;
		boundingBoxStale = false;
	}

	public synchronized Point2DFloat getCentroid() {
		return getCentroidAndArea().centroid;
	}

	public synchronized float getArea() {
		return getCentroidAndArea().area;
	}

	public synchronized CentroidAndArea getCentroidAndArea() {
		if (centroidStale)
			return computeCentroidAndArea();
			
		return centroidAndArea;
	}

	private synchronized CentroidAndArea computeCentroidAndArea() {
		if (!centroidStale) {
			return centroidAndArea;
		}
		
		if (centroidAndArea == null)
			centroidAndArea = new CentroidAndArea();

		//compute this polygon's area & centroid
		int n = points.size();
		if (n == 0) {
			centroidAndArea.centroid = null;
			centroidAndArea.area = 0;
			return centroidAndArea;
		} else if (n == 1) {
			// A single point is its own centroid and is shared, not copied.
			centroidAndArea.centroid = (Point2DFloat) points.elementAt(0);
			centroidAndArea.area = 0;
			return centroidAndArea;
		}

		float ax = 0;
		float ay = 0;
		float a = 0;
		
		float x1 = 0;
		float x0 = 0;
		float y1 = 0;
		float y0 = 0;

		float dA;

		Point2DFloat pt;
		
		Point2DFloat pt0 = (Point2DFloat) points.elementAt(0);
		
		float sumx = 0;
		float sumy = 0;
		float sumA = 0;
		
		int i1;

		for (int i = 0; i <= n-1; i++) {
			pt = (Point2DFloat) points.elementAt(i);
			x0 = pt.x;
			y0 = pt.y;
			i1 = (i + 1) % n;
			pt = (Point2DFloat) points.elementAt(i1);
			x1 = pt.x;
			y1 = pt.y;
			// This is the shoelace formula: dA is the cross term of each edge, and the last edge
			// wraps back to point 0. For a unit square (0,0),(1,0),(1,1),(0,1), sumA=2, so a=1 and
			// the centroid is (0.5,0.5).
			dA = x0*y1 - x1*y0;
			sumA += dA;
			sumx += (x0+x1)*dA;
			sumy += (y0+y1)*dA;
		}
		a = sumA / 2;
		// Collinear or two-point lists give a=0, so the centroid becomes NaN or infinite.
		ax = sumx / (6 * a);
		ay = sumy / (6 * a);
		
		// The signed area depends on the orientation of the points, so
		// the absolute value is returned.
				
		centroidAndArea.centroid = new Point2DFloat(ax, ay);
		centroidAndArea.area = Math.abs(a);
		// The stale flag is only cleared on this path; the 0- and 1-point returns leave it set, so
		// those cases are recomputed on every call.
		centroidStale = false;
		
		return centroidAndArea;
	}
	
	/**
	 * Return whether a given point is in the polygon formed by the ordered set
	 * of points of the vector.
	 */
	public boolean isInside(float x, float y) {
		int nvert = getPointCount();

		//  Ray casting:  a ray is traced from the point in the positive x
		//  direction.  If it crosses the perimeter an odd number of times,
		//  the point is inside.

		if ((nvert < 3)) {  //Doesn't work with < 3 sided polygons.
			return false;
		}

		boolean c = false;
		Point2DFloat p1 = getPoint(0);
		Point2DFloat p2;
		
		for (int i=1; i<=nvert; i++) {
			p2 = getPoint(i % nvert);
			// The half-open test (min < y <= max) counts a vertex shared by two edges only once.
			// Horizontal edges are skipped, which also avoids dividing by zero below.
			if ((y > Math.min(p1.y, p2.y)) && (y <= Math.max(p1.y, p2.y)) &&
			    (x <= Math.max(p1.x, p2.x)) && (p1.y != p2.y)) {
				float xCross = (y-p1.y) * (p2.x-p1.x) / (p2.y-p1.y) + p1.x;
				if ((p1.x == p2.x) || (x <= xCross)) {
					c = !c;
				}
				
		   	}
		   	p1 = p2;
		}
		
		return c;
	}
	

	/**
	 * Scale the polygon around the vector formed from (anchorX, anchorY) to
	 * each point, separated by a scaling factor (1 = same distance, < 1 = shrink to
	 * a fraction of the distance, > 1 = grow a multiple of the distance.
	 */

	public Point2DFloatList scaleAround(float anchorX, float anchorY, float scale) {
		int numPoints = getPointCount();
		Point2DFloatList result = new Point2DFloatList();
		Point2DFloat curPt;
		
		for (int i=0; i<numPoints; i++) {
			curPt = getPoint(i);
			result.addPoint(curPt.scaleAround(anchorX, anchorY, scale));
		}
		
		return result;
	}
	
	/**
	 * Rotate the polygon around the vector formed from (anchorX, anchorY) to
	 * each point.
	 */
	public Point2DFloatList rotateAround(float anchorX, float anchorY, double angle) {
		int numPoints = getPointCount();
		Point2DFloatList result = new Point2DFloatList();
		Point2DFloat curPt;
		
		for (int i=0; i<numPoints; i++) {
			curPt = getPoint(i);
			result.addPoint(curPt.rotateAround(anchorX, anchorY, angle));
		}
		
		return result;
	}
	
	
	/**
	 * Return a regular polygon with numSides sides of the given radius
	 * centered around 0,0.
	 *
	 * @param numSides number of sides of polygon
	 * @param radius the radius of the polygon
	 * @param startAngle starting angle (in floating-point radians) of the
	 *        radius of the first point
	 */
	public static Point2DFloatList makeRegularPolygon(int numSides, float radius, double startAngle) {
		double curAngle = startAngle;
		// Points go counterclockwise from startAngle; numSides of 0 makes the increment infinite,
		// and no points are added.
		double angleIncrement = 2 * Math.PI / numSides;
		Point2DFloatList result = new Point2DFloatList();
		
		for (int i=1; i<=numSides; i++) {
			result.addPoint( (float)(radius * Math.cos(curAngle)),
							(float)(radius * Math.sin(curAngle)) );
			curAngle += angleIncrement;
		}
		
		return result;
	}
	
}
