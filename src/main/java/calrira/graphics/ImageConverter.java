/*
 * Makes a new image from an old one; autocrop, the only mode accepted, finds the bounding box of
 * pixels that differ from the top-left one and copies it into a fresh image.
 */
package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;

/**
 * Conversions that make a new image from an old one.
 */
public class ImageConverter {

   /** Cuts away the border whose pixels all have the colour of the top left pixel. */
   public static final int AUTOCROP = 3;

   public static CalriraImage convert(CalriraImage image, int mode, Environment env)
      throws EvaluationException {
      if (mode != AUTOCROP)
         throw new EvaluationException("ImageConverter:  unknown conversion " + mode, null);
      int w = image.getWidth(), h = image.getHeight();
      int border = image.getPixelPacked(0, 0);
      // The box starts empty, with left past the right edge and right at -1, so the first
      // differing pixel sets all four edges.
      int left = w, right = -1, top = h, bottom = -1;
      for (int y = 0; y < h; y++)
         for (int x = 0; x < w; x++)
            if (image.getPixelPacked(x, y) != border) {
               left = Math.min(left, x);
               right = Math.max(right, x);
               top = Math.min(top, y);
               bottom = Math.max(bottom, y);
            }
      // right stays -1 only when every pixel matches the corner, so the whole image is returned as
      // a copy.
      if (right < 0)
         return image.copy();
      CalriraImage result = GraphicsUtils.createImage(right - left + 1, bottom - top + 1, false,
                                                      "cropped " + image.getSource(), env);
      for (int y = top; y <= bottom; y++)
         for (int x = left; x <= right; x++)
            result.setPixelPacked(x - left, y - top, image.getPixelPacked(x, y));
      return result;
   }
}
