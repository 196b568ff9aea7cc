package calrira.graphics;

/**
 * A point, or vector, in three dimensions.
 */
public class Point3DFloat {
   public float x;
   public float y;
   public float z;

   public Point3DFloat(float x, float y, float z) {
      this.x = x;
      this.y = y;
      this.z = z;
   }

   /** The vector of length 1 in the same direction. */
   public Point3DFloat normalize() {
      // A zero vector gives NaN components, because 0 / 0 is NaN.
      return makeNormal(x, y, z);
   }

   /**
    * This avoids the square root; it is enough for comparing distances.
    */
   public float distanceSquared(Point3DFloat p) {
      float dx = x - p.x, dy = y - p.y, dz = z - p.z;
      return dx*dx + dy*dy + dz*dz;
   }

   public float distance(float px, float py, float pz) {
      return distance(x, y, z, px, py, pz);
   }

   public static float distance(float x1, float y1, float z1, float x2, float y2, float z2) {
      float dx = x1 - x2, dy = y1 - y2, dz = z1 - z2;
      return (float) Math.sqrt(dx*dx + dy*dy + dz*dz);
   }

   /** The length of the cross product of the vectors (x1, y1, z1) and (x2, y2, z2). */
   public static float crossProductLength(float x1, float y1, float z1, float x2, float y2, float z2) {
      // For example, (1, 0, 0) and (0, 1, 0) give the cross product (0, 0, 1), of length 1.
      float cx = y1*z2 - z1*y2, cy = z1*x2 - x1*z2, cz = x1*y2 - y1*x2;
      return (float) Math.sqrt(cx*cx + cy*cy + cz*cz);
   }

   /** The length of p1 - p2. */
   public static float subtractLength(Point3DFloat p1, Point3DFloat p2) {
      return distance(p1.x, p1.y, p1.z, p2.x, p2.y, p2.z);
   }

   /** (p2 - p1) x (p3 - p1): a normal of the plane through the three points. */
   public static Point3DFloat crossProduct(Point3DFloat p1, Point3DFloat p2, Point3DFloat p3) {
      float ax = p2.x - p1.x, ay = p2.y - p1.y, az = p2.z - p1.z;
      float bx = p3.x - p1.x, by = p3.y - p1.y, bz = p3.z - p1.z;
      // The points are taken in order: swapping p2 and p3 reverses the normal.
      return new Point3DFloat(ay*bz - az*by, az*bx - ax*bz, ax*by - ay*bx);
   }

   /** The vector (x, y, z) scaled to length 1. */
   public static Point3DFloat makeNormal(float x, float y, float z) {
      // If len is zero, each component becomes NaN or infinite.
      float len = (float) Math.sqrt(x*x + y*y + z*z);
      return new Point3DFloat(x / len, y / len, z / len);
   }
}
