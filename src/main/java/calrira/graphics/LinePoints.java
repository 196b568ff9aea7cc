/*
 * Generates the integer grid points along a 3D line, from the first endpoint to the second,
 * Bresenham-style: it steps one unit each time along the axis with the largest change and decides
 * with error terms when the other two axes step. The overloads turn integer points or a rounded
 * float segment into the six-coordinate form.
 */
package calrira.graphics;

/**
 * A class to generate the points visited in an integral discrete line.
 */

public class LinePoints {
	public static Point3DIntList line3DInt(Point3DInt p1, Point3DInt p2) {
		return line3DInt(p1.x, p1.y, p1.z, p2.x, p2.y, p2.z);
	}
	
	public static Point3DIntList line3DInt(LineSegment3DFloat ls) {
		return line3DInt(Math.round(ls.p1.x), Math.round(ls.p1.y),
				Math.round(ls.p1.z), Math.round(ls.p2.x), Math.round(ls.p2.y), 
					Math.round(ls.p2.z));
	}


	/**
	 * Generate the points in a line, including both endpoints.
	 *
	 */
	public static Point3DIntList line3DInt(int x1, int y1,
							  int z1, int x2, int y2, int z2) {
		Point3DIntList points = new Point3DIntList();
		
		// The start point is added before any loop, so equal endpoints yield a single point.
		points.addPoint(x1, y1, z1);

		int deltaX = Math.abs( x2 - x1);
		int deltaY = Math.abs( y2 - y1);
		int deltaZ = Math.abs( z2 - z1);

		int xInc = x2 > x1 ? 1 : -1;
		int yInc = y2 > y1 ? 1 : -1;
		int zInc = z2 > z1 ? 1 : -1;

		int l=0;
		int m=0;
		
		int x;
		int y;
		int z;

		// Ties go to x, then to y.
		if (deltaX >= deltaY && deltaX >= deltaZ) {
			// Example with (0,0,0) to (4,2,0): l starts at 0, so the points are (0,0,0), (1,1,0),
			// (2,1,0), (3,2,0), (4,2,0).
			l = 2*deltaY - deltaX;
			m = 2*deltaZ - deltaX;
			// Runs deltaX times, adding one point per step and stopping exactly on x2.
			for (x=x1, y=y1, z=z1; x != x2; ) {
				x += xInc;
				if (l >= 0) {
					y += yInc;
					l -= 2*deltaX;
				}
				if (m >= 0) {
					z += zInc;
					m -= 2*deltaX;
				}
				l = l + 2*deltaY;
				m = m + 2*deltaZ;
				points.addPoint(x, y, z);
			}
			
			return points;
		} else if (deltaY >= deltaX && deltaY >= deltaZ) {
			l = 2*deltaX - deltaY;
			m = 2*deltaZ - deltaY;
			for (x=x1, y=y1, z=z1; y != y2; ) {
				y += yInc;
				if (l >= 0) {
					x += xInc;
					l -= 2*deltaY;
				}
				if (m >= 0) {
					z += zInc;
					m -= 2*deltaY;
				}
				l = l + 2*deltaX;
				m = m + 2*deltaZ;
				points.addPoint(x, y, z);
			}
			
			return points;
		} else {  /* deltaZ >= deltaX && deltaZ >= deltaY */
			l = 2*deltaY - deltaZ;
			m = 2*deltaX - deltaZ;
			for (x=x1, y=y1, z=z1; z != z2; ) {
				z += zInc;
				if (l >= 0) {
					y += yInc;
					l -= 2*deltaZ;
				}
				if (m >= 0) {
					x += xInc;
					m -= 2*deltaZ;
				}
				l = l + 2*deltaY;
				m = m + 2*deltaX;
				points.addPoint(x, y, z);
			}
			
			return points;
		}
	}
}
