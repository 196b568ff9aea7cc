package calrira.graphics;

/**
 * A structure representing a 3D line segment defined by its endpoints.
 */

public class LineSegment3DFloat {
	public Point3DFloat p1;
	public Point3DFloat p2;
	
	public BoundingBox3DFloat bbox = null;

	
	public LineSegment3DFloat(Point3DFloat p1In, Point3DFloat p2In) {
		p1 = p1In;
		p2 = p2In;
	}

	public LineSegment3DFloat(float x1, float y1, float z1, float x2, float y2, float z2) {
		p1 = new Point3DFloat(x1,y1,z1);
		p2 = new Point3DFloat(x2,y2,z2);
	}
	
	/**
	 * Construct a new line segment from the start, normals and the end
	 * is 1 unit away.
	 * @param sx, sy, sz - Start point.
	 * @param nx, ny, nz - Direction, will be normalized.
	 */
	public static LineSegment3DFloat pointAndNormal(float sx, float sy, float sz,
												float nx, float ny, float nz) {
		Point3DFloat n = new Point3DFloat(nx,ny,nz).normalize();
		return new LineSegment3DFloat(sx, sy, sz, sx+n.x, sy+n.y, sz+n.z);
	}

	/**
	 * Construct a new line segment from the start point and a direction.
	 * @param sx, sy, sz - Start point.
	 * @param nx, ny, nz - Direction, will be normalized.
	 * @param near, far - the near and far points as a distance from the
	 *                    start point.
	 */
	public static LineSegment3DFloat pointAndNormal(float sx, float sy, float sz,
					float nx, float ny, float nz, float near, float far) {

		Point3DFloat n = new Point3DFloat(nx,ny,nz).normalize();
		float p1x = sx + n.x * near;
		float p1y = sy + n.y * near;
		float p1z = sz + n.z * near;
		float p2x = sx + n.x * far;
		float p2y = sy + n.y * far;
		float p2z = sz + n.z * far;
		return new LineSegment3DFloat(p1x, p1y, p1z, p2x, p2y, p2z);
	}

	/**
	 * Construct a new line segment in the direction from the start toward
	 * the specified point.  near and far are the distances in that
	 * direction from the start point at which the segment begins and ends.
	 */
	public static LineSegment3DFloat towardPoint(float fromX, float fromY, float fromZ,
												float toX, float toY, float toZ,
												float near, float far)
	{
		// If from and to are the same point, the direction depends on what normalize does with a
		// zero vector.
		Point3DFloat n = new Point3DFloat(toX-fromX, toY-fromY, toZ-fromZ).normalize();

		float p1x = fromX + n.x * near;
		float p1y = fromY + n.y * near;
		float p1z = fromZ + n.z * near;
		float p2x = fromX + n.x * far;
		float p2y = fromY + n.y * far;
		float p2z = fromZ + n.z * far;
		return new LineSegment3DFloat(p1x, p1y, p1z, p2x, p2y, p2z);
	}

	/**
	 * Return the closest distance between the line segment and the
	 * specified point.
	 */
	public float distance(Point3DFloat p) {
		return distance(p.x, p.y, p.z);
	}

	public float distance(float px, float py, float pz) {
		float l2 = p1.distanceSquared(p2);  // i.e. |p2-p1|^2 -  avoid a sqrt
		// A degenerate segment is treated as the point p1, which also avoids dividing by l2 = 0
		// below.
		if (l2 == 0.0f) return p1.distance(px, py, pz);   // p1 == p2 case
		// Consider the line extending the segment, parameterized as
		//   p1 + t (p2 - p1).
		// We find projection of point p onto the line.
		// It falls where  t = m [(p-p1) . (p2-p1)/|p2-p1|^2]
		float t = ((px-p1.x)*(p2.x-p1.x) + (py-p1.y)*(p2.y-p1.y) + (pz-p1.z)*(p2.z-p1.z)) / l2;

		// Clamp to the ends of the segment.
		if (t < 0) {
			t = 0;
		}
		else if (t > 1) {
			t = 1;
		}

		float ptOnLineX = p1.x + t * (p2.x - p1.x);
		float ptOnLineY = p1.y + t * (p2.y - p1.y);
		float ptOnLineZ = p1.z + t * (p2.z - p1.z);

		return Point3DFloat.distance(px,py,pz, ptOnLineX, ptOnLineY, ptOnLineZ);
	}

	/**
	 * Return the distance between the line (not the line segment) and the
	 * specified point.
	 */
	public float distanceToLine(Point3DFloat p) {
		// The cross product length of (p-p1) and (p-p2) is twice the triangle's area; dividing by
		// the base length |p2-p1| gives its height. A zero-length segment divides by zero here.
		return Point3DFloat.crossProductLength(p.x-p1.x,
									   p.y-p1.y, p.z-p1.z,
									   p.x-p2.x, p.y-p2.y, p.z-p2.z) /
			Point3DFloat.subtractLength(p2,p1);
	}

	/**
	 * Check whether the point (px, py, pz) falls within a cylinder with the
	 * specified radius around this line segment.
	 */
	public boolean inCylinder(float px, float py, float pz, float radius) {
		float l2 = p1.distanceSquared(p2);  // i.e. |p2-p1|^2 -  avoid a sqrt
		if (l2 == 0.0f) {
			// We fall withi nthe cylinder if the point is within the sphere
			// centered at p1
			return Point3DFloat.distance(px, py, pz, p1.x, p1.y, p1.z) <= radius;
		}

		float t = ((px-p1.x)*(p2.x-p1.x) + (py-p1.y)*(p2.y-p1.y) + (pz-p1.z)*(p2.z-p1.z)) / l2;

		// if we are beyond either end, we can't be in the cylinder
		if ((t < 0) || (t > 1))
			return false;

		// Consider the line extending the segment, parameterized as
		//   p1 + t (p2 - p1).
		// We find projection of point p onto the line.
		// It falls where  t = m [(p-p1) . (p2-p1)/|p2-p1|^2]

		float ptOnLineX = p1.x + t * (p2.x - p1.x);
		float ptOnLineY = p1.y + t * (p2.y - p1.y);
		float ptOnLineZ = p1.z + t * (p2.z - p1.z);

		return Point3DFloat.distance(px,py,pz, ptOnLineX, ptOnLineY, ptOnLineZ) <= radius;
	}

	public boolean inTaperedCylinder(float px, float py, float pz,
									 float radius1, float radius2) {
		float l2 = p1.distanceSquared(p2);  // i.e. |p2-p1|^2 -  avoid a sqrt
		if (l2 == 0.0f) {
			// We fall withi nthe cylinder if the point is within the sphere
			// centered at p1
			return Point3DFloat.distance(px, py, pz, p1.x, p1.y, p1.z) <= Math.max(radius1, radius2);  // TODO Check this.
		}

		float t = ((px-p1.x)*(p2.x-p1.x) + (py-p1.y)*(p2.y-p1.y) + (pz-p1.z)*(p2.z-p1.z)) / l2;

		// if we are beyond either end, we can't be in the cylinder
		if ((t < 0) || (t > 1))
			return false;

		// Consider the line extending the segment, parameterized as
		//   p1 + t (p2 - p1).
		// We find projection of point p onto the line.
		// It falls where  t = m [(p-p1) . (p2-p1)/|p2-p1|^2]

		float ptOnLineX = p1.x + t * (p2.x - p1.x);
		float ptOnLineY = p1.y + t * (p2.y - p1.y);
		float ptOnLineZ = p1.z + t * (p2.z - p1.z);

		// The radius varies linearly along the segment, from radius1 at p1 to radius2 at p2. For
		// example, with radii 1 and 3, t=0.5 gives a radius of 2.
		float curRadius = radius1 + (radius2-radius1)*t;

		return Point3DFloat.distance(px,py,pz, ptOnLineX, ptOnLineY, ptOnLineZ) <= curRadius;
	}

	/**
	 * Check whether the point falls within a cylinder around this segment
	 * with capped ends at its start and ending points.  Also handles a
	 * tapered cylinder.
	 */
	public boolean inTaperedCappedCylinder(float px, float py, float pz,
									 float radius1, float radius2) {
		float l2 = p1.distanceSquared(p2);  // i.e. |p2-p1|^2 -  avoid a sqrt
		if (l2 == 0.0f) {
			// We fall withi nthe cylinder if the point is within the sphere
			// centered at p1
			return p1.distance(px, py, pz) <= Math.max(radius1, radius2);  // TODO Check this.
		}

		float t = ((px-p1.x)*(p2.x-p1.x) + (py-p1.y)*(p2.y-p1.y) + (pz-p1.z)*(p2.z-p1.z)) / l2;

		// if we are beyond either end, we can't be in the cylinder.
		// However, we still have a chance because we also have endcaps.
		// So recompute using the point at endpoints.
		float curRadius;
		// Clamping t and using the end radius turns each end into a sphere of that radius, which
		// forms the caps.
		if (t < 0) {
			t = 0;
			curRadius = radius1;
		}
		else if (t > 1) {
			t = 1;
			curRadius = radius2;
		} else {
			curRadius = radius1 + (radius2-radius1)*t;
		}

		// Consider the line extending the segment, parameterized as
		//   p1 + t (p2 - p1).
		// We find projection of point p onto the line.
		// It falls where  t = m [(p-p1) . (p2-p1)/|p2-p1|^2]

		float ptOnLineX = p1.x + t * (p2.x - p1.x);
		float ptOnLineY = p1.y + t * (p2.y - p1.y);
		float ptOnLineZ = p1.z + t * (p2.z - p1.z);


		return Point3DFloat.distance(px,py,pz, ptOnLineX, ptOnLineY, ptOnLineZ) <= curRadius;
	}

	/**
	 * The box is computed once and cached. Changing p1 or p2 afterwards leaves it stale.
	 */
	public synchronized BoundingBox3DFloat getBoundingBox() {
		if (bbox == null) {
			bbox = new BoundingBox3DFloat(p1, p2);
		}
		return bbox;
	}
}
