package calrira.expr;

import calrira.numeric.Conversion;
import calrira.units.DimensionList;
import calrira.units.DimensionManager;
import calrira.units.Unit;
import calrira.units.UnitMath;

/**
 * A number with a unit, such as 3, 1/2 or 9.8 m s^-2.  It is also the unit it holds, so that a
 * number made by ExpressionFactory can be used where a Unit is wanted.  Two are equal when they
 * are the same value with the same dimensions.
 */
public class UnitExpression implements UnitValue, Unit {

   private final Unit unit;

   UnitExpression(Unit unit) {
      this.unit = unit;
   }

   public Unit getUnit() { return unit; }

   public Conversion getScale() { return unit.getScale(); }

   public DimensionList getDimensionList() { return unit.getDimensionList(); }

   public Expression evaluate(Environment env) { return this; }

   public boolean isConstant() { return true; }

   public String getTypeName() { return UnitMath.isDimensionless(unit) ? "number" : "unit"; }

   public boolean equals(Object o) {
      // Any UnitValue can be equal to this one, not only a UnitExpression.
      return o instanceof UnitValue && UnitMath.equal(unit, ((UnitValue) o).getUnit());
   }

   /**
    * Must agree for any two units UnitMath.equal finds equal, as UniqueValueSet relies on it.
    */
   public int hashCode() { return unit.getScale().hashCode() * 31 + unit.getDimensionList().hashCode(); }

   /**
    * No Environment is at hand, so a fresh DimensionManager names the dimensions.
    */
   public String toString() { return UnitMath.toDisplayString(unit, new DimensionManager()); }
}
