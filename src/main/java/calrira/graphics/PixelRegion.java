package calrira.graphics;

/**
 * A rectangle of an image's pixels, from (left, top) up to but not
 * including (right, bottom).
 */
public class PixelRegion {

   public final int left, top, right, bottom;

   /**
    * The end is exclusive, so the width is right - left.
    */
   public PixelRegion(int left, int top, int right, int bottom) {
      this.left = left;
      this.top = top;
      this.right = right;
      this.bottom = bottom;
   }
}
