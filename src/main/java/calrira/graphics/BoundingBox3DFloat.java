package calrira.graphics;

/**
 * The axis-aligned box with two given points at opposite corners.
 */
public class BoundingBox3DFloat {
   public final float minX, minY, minZ, maxX, maxY, maxZ;

   /**
    * The corners may come in any order, because min and max are taken separately for each axis.
    */
   public BoundingBox3DFloat(Point3DFloat p1, Point3DFloat p2) {
      minX = Math.min(p1.x, p2.x);
      minY = Math.min(p1.y, p2.y);
      minZ = Math.min(p1.z, p2.z);
      maxX = Math.max(p1.x, p2.x);
      maxY = Math.max(p1.y, p2.y);
      maxZ = Math.max(p1.z, p2.z);
   }
}
