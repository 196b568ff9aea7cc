package calrira.graphics;

import calrira.errors.ConformanceException;
import calrira.numeric.NumericException;
import calrira.units.Unit;

import java.awt.geom.Line2D;

/**
 * A straight line from (x1, y1) to (x2, y2).
 */
public class Line extends GraphicsExpression {

   private final Unit x1, y1, x2, y2;
   private final IntRectangle bounds;

   /** Plain numbers are taken in unit, when it is not null. */
   public Line(Unit x1, Unit y1, Unit x2, Unit y2, Unit unit)
      throws ConformanceException, NumericException {
      // Each coordinate is converted before the bounds are built, so the bounds and the drawing
      // share one unit.
      this.x1 = inUnit(x1, unit);
      this.y1 = inUnit(y1, unit);
      this.x2 = inUnit(x2, unit);
      this.y2 = inUnit(y2, unit);
      // IntRectangle orders the corners, so a line drawn from right to left still has left at most
      // right.
      bounds = new IntRectangle(this.x1, this.y1, this.x2, this.y2);
   }

   public IntRectangle getBounds() {
      return bounds;
   }

   public void draw(GraphicsTarget target) {
      target.drawShape(new Line2D.Double(si(x1), si(y1), si(x2), si(y2)), false);
   }

   public String getTypeName() {
      return "Line";
   }
}
