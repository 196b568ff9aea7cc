package calrira.graphics;

/**
 *  A class representing an infinite plane in 3 dimensions.  Points on
 *  one side of the plane are <=0 from the plane.  Points on the other
 *  side of the plane are >0.  The direction can be flipped by
 *  multiplying all of the coefficients by -1.
 *
 *  A plane is represented by the equation
 *
 *  Ax + By + Cz + D = 0
 */

public class Plane3DFloat {
	private float a;
	private float b;
	private float c;
	private float d;
	
	private Point3DFloat normal = null;

	/**
	 *  Create a plane in 3D defined by the four coefficients, as
	 *  mentioned above.
	 */
	public Plane3DFloat(float a, float b, float c, float d) {
		this.a = a;
		this.b = b;
		this.c = c;
		this.d = d;
		normal = null;
	}

	/**
	 *  Create a plane containing a point and a normal vector.
	 *  This is basically computing the components of the plane equation
	 *  by solving the above equation for D given x,y,z and A,B,C.
	 *
	 *  @param px, py, pz - The point the plane contains.
	 *  @param nx, ny, nz - The normal to the plane.
	 */
	public Plane3DFloat(float px, float py, float pz, float nx, float ny, float nz) {
		this.a = nx;
		this.b = ny;
		this.c = nz;
		// D is chosen so that the given point satisfies Ax+By+Cz+D=0. The coefficients keep the
		// length of the given normal; only the cached normal is unit length.
		this.d = -px*nx + -py*ny + -pz*nz;
		
		normal = Point3DFloat.makeNormal(nx,ny,nz);
	}

	/**
	 *  Create a plane containing a point and a normal vector, defined by Point3DFloats.
	 *
	 *  @param p The point the plane contains.
	 *  @param n The normal to the plane.
	 */
	public Plane3DFloat(Point3DFloat p, Point3DFloat n) {
		this.a = n.x;
		this.b = n.y;
		this.c = n.z;
		this.d = -p.x*a + -p.y*b + -p.z*c;
		
		normal = n.normalize();
	}

	/**
	 *  Create a plane given three points on the plane.
	 */
	public Plane3DFloat(Point3DFloat p1, Point3DFloat p2, Point3DFloat p3) {
		// The winding order of the three points sets the normal's direction and so decides which
		// side counts as inside. Collinear points give a zero normal.
		Point3DFloat n=Point3DFloat.crossProduct(p1, p2, p3);
		this.a = n.x;
		this.b = n.y;
		this.c = n.z;
		
		this.d = -p1.x*a + -p1.y*b + -p1.z*c;
		
		normal = null;
	}

	public synchronized Point3DFloat getNormal() {
		if (normal == null)
			normal = Point3DFloat.makeNormal(a,b,c);
		
		return normal;
	}
	
	/**
	 *  Get the signed distance from this point to the plane.
	 *  Return types are floats.
	 *
	 * Ax + By + Cz + D = 0
	 */
	public float signedDistanceFloat(float xx, float yy, float zz) {
		// Dividing by |(A,B,C)| makes the result a true distance even when the normal is not unit
		// length. A zero normal divides by zero.
		return (float)  ( (a*xx + b*yy + c*zz + d) /
			Math.sqrt(a*a + b*b + c*c) );
	}

	/**
	 *  Compute whether the given point is "inside" the plane.
	 *  Points on the plane are defined as inside.
	 */
	public boolean isInside(float xx, float yy, float zz) {
		// Only the sign matters here, so the value is not normalized.
		float v = a*xx + b*yy + c*zz + d;
		
		return v <= 0;
	}

	/**
	 *  Compute whether the given point is "inside" the plane.
	 *  Points on the plane are defined as inside.
	 */
	public boolean isInside(Point3DFloat p) {
		return isInside(p.x, p.y, p.z);
	}
	
	public String toString() {
		return "Plane3DFloat: [\n   A=" + a + "\n   B=" + b + "\n   C=" + 
			c + "\n   D=" + d + " ]";
	}
}
