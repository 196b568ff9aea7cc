package calrira.graphics;

import calrira.errors.ConformanceException;
import calrira.expr.Environment;
import calrira.numeric.NumericException;
import calrira.units.Unit;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;

/**
 * An ellipse in the box at (x, y) of the given width and height, drawn
 * filled or as an outline, or used as a clip.
 */
public class FilledEllipse extends BoxShape {

   public FilledEllipse(Unit x, Unit y, Unit width, Unit height, boolean filled, Unit unit,
                        Environment env)
      throws ConformanceException, NumericException {
      super(x, y, width, height, filled, unit);
   }

   Shape toShape() {
      // Ellipse2D takes the box's corner, not the centre: x 0 and width 4 put the centre at 2.
      return new Ellipse2D.Double(si(x), si(y), si(width), si(height));
   }

   public String getTypeName() {
      return "Ellipse";
   }
}
