package calrira.graphics;

import calrira.errors.ConformanceException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.RenderableElement;
import calrira.numeric.Conversion;
import calrira.numeric.DecimalNumber;
import calrira.numeric.NumericException;
import calrira.numeric.RationalScale;
import calrira.units.DimensionList;
import calrira.units.Unit;
import calrira.units.UnitFactory;
import calrira.units.UnitMath;

/**
 * One element of a drawing: a shape, an image, a colour or a change of the
 * transform or clip.  It draws itself onto a GraphicsTarget.
 */
public abstract class GraphicsExpression implements RenderableElement, Drawable {

   /**
    * Elements are already values, so evaluating one returns the same object.
    */
   public Expression evaluate(Environment env) {
      return this;
   }

   public boolean isConstant() {
      return true;
   }

   public Drawable getDrawable() {
      return this;
   }

   /** Elements that change only the drawing state cover no area. */
   public IntRectangle getBounds() {
      return null;
   }

   public void applyVisitor(GraphicsVisitor visitor) {
      visitor.visit(this);
   }

   public abstract void draw(GraphicsTarget target);

   public String toString() {
      return getTypeName();
   }

   /**
    * The value of a unit in its base units (metres for a length), as a
    * double; NaN if it is not real.
    */
   static double si(Unit u) {
      Conversion c = u.getScale();
      // 5 cm gives 0.05. A scale that is not a RationalScale gives NaN, and that NaN reaches the
      // shapes.
      return c instanceof RationalScale ? ((RationalScale) c).doubleValue() : Double.NaN;
   }

   /** A dimensionless unit with the given value. */
   static Unit fromDouble(double d) {
      return new UnitFactory(new DecimalNumber(d), DimensionList.DIMENSIONLESS);
   }

   static boolean isZero(Unit u) {
      Conversion c = u.getScale();
      // A scale that is not rational is never treated as zero.
      return c instanceof RationalScale && ((RationalScale) c).signum() == 0;
   }

   /** a + b, where an exact zero of any dimensions adds nothing. */
   static Unit plus(Unit a, Unit b) throws ConformanceException, NumericException {
      // Without these checks, adding values of different dimensions would fail. This way 0 + 3 cm
      // gives 3 cm.
      if (isZero(b))
         return a;
      if (isZero(a))
         return b;
      return UnitMath.add(a, b);
   }

   /** A plain number in the drawing's default unit; other values are kept. */
   static Unit inUnit(Unit value, Unit unit) throws NumericException {
      // 3 with a unit of 1 cm gives 3 cm. A null unit, or a value that already has dimensions, is
      // returned unchanged.
      if (unit == null || !UnitMath.isDimensionless(value))
         return value;
      return UnitMath.multiply(value, unit);
   }
}
