package calrira.graphics;

/**
 * The smallest axis-aligned box holding the points added to it.  It is
 * empty (min above max) until a point is added.
 */
public class BoundingBox2DFloat {
   /**
    * The infinite starting values let the first addPoint set both min and max to that point.
    */
   public float minX = Float.POSITIVE_INFINITY, minY = Float.POSITIVE_INFINITY;
   public float maxX = Float.NEGATIVE_INFINITY, maxY = Float.NEGATIVE_INFINITY;

   public void addPoint(float x, float y) {
      minX = Math.min(minX, x);
      minY = Math.min(minY, y);
      maxX = Math.max(maxX, x);
      maxY = Math.max(maxY, y);
   }
}
