package calrira.graphics;

import calrira.errors.ConformanceException;
import calrira.numeric.NumericException;
import calrira.units.Unit;
import calrira.units.UnitMath;

import java.awt.Shape;

/**
 * A shape given by the box that holds it: its corner (x, y), width and
 * height.  It is drawn filled or as an outline, and can be a clip.
 */
public abstract class BoxShape extends GraphicsExpression {

   protected final Unit x, y, width, height;
   private final boolean filled;
   private final IntRectangle bounds;

   /** Plain numbers are taken in unit, when it is not null. */
   protected BoxShape(Unit x, Unit y, Unit width, Unit height, boolean filled, Unit unit)
      throws ConformanceException, NumericException {
      // All four values are converted before bounds is built, so the bounds and the stored fields
      // use the same units.
      this.x = inUnit(x, unit);
      this.y = inUnit(y, unit);
      this.width = inUnit(width, unit);
      this.height = inUnit(height, unit);
      this.filled = filled;
      // The far corner is (x + width, y + height); x 1 and width 2 give a right edge at 3.
      bounds = new IntRectangle(this.x, this.y, UnitMath.add(this.x, this.width),
                                UnitMath.add(this.y, this.height));
   }

   public IntRectangle getBounds() {
      return bounds;
   }

   /** The shape in base units. */
   abstract Shape toShape();

   /**
    * The shape is built again from the fields on every draw.
    */
   public void draw(GraphicsTarget target) {
      target.drawShape(toShape(), filled);
   }
}
