package calrira.graphics;

import java.awt.Shape;

import calrira.units.Unit;

/**
 * What elements draw on.  Shapes are given in base units (metres for
 * lengths); the target maps them to its device through the current
 * transform.
 */
public interface GraphicsTarget {

   public void drawShape(Shape shape, boolean filled);

   /** Narrows the clip to the shape. */
   public void clip(Shape shape);

   public void transform(Transform t);

   /**
    * Every save needs a matching restore, which undoes the transforms applied since that save.
    */
   public void saveTransform();

   public void restoreTransform();

   /**
    * Every save needs a matching restore, which undoes the clips applied since that save.
    */
   public void saveClip();

   public void restoreClip();

   public void setColor(ArgbColor color);

   /**
    * This is separate from setColor, so it can change opacity without changing the colour.
    */
   public void setAlpha(double alpha);

   /** Draws the image, or the region of its pixels, into the box x, y, width, height. */
   public void drawImage(CalriraImage image, Unit x, Unit y, Unit width, Unit height,
                         PixelRegion region);

   /**
    * Draws text placed at (x, y) as position says.  A null size draws it at
    * the device's normal text size.
    */
   public void drawText(String text, Unit x, Unit y, String position, Unit size, String fontName);
}
