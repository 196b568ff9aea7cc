package calrira.graphics;

import calrira.errors.ConformanceException;
import calrira.numeric.NumericException;
import calrira.units.Unit;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * A rectangle, drawn filled or as an outline, or used as a clip.
 */
public class ClipRect extends BoxShape {

   public ClipRect(Unit x, Unit y, Unit width, Unit height, boolean filled, Unit unit)
      throws ConformanceException, NumericException {
      super(x, y, width, height, filled, unit);
   }

   Shape toShape() {
      // si gives base units, so a width of 2 cm becomes 0.02, and a value that is not real becomes
      // NaN.
      return new Rectangle2D.Double(si(x), si(y), si(width), si(height));
   }

   public String getTypeName() {
      return "Rectangle";
   }
}
