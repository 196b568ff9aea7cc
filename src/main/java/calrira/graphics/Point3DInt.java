package calrira.graphics;

/**
 * A point in three dimensions with integer coordinates.
 */
public class Point3DInt {
   public int x;
   public int y;
   public int z;

   /**
    * The fields are public and mutable, and holders see later changes.
    */
   public Point3DInt(int x, int y, int z) {
      this.x = x;
      this.y = y;
      this.z = z;
   }
}
