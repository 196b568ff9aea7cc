package calrira.expr;

import calrira.numeric.Conversion;
import calrira.units.DimensionList;
import calrira.units.Unit;
import calrira.units.UnitFactory;
import calrira.units.UnitMath;

/**
 * Makes the expressions of units.
 */
public class UnitExpressionFactory {

   /** The value of a unit; an IntegerExpression for a dimensionless integer. */
   public static UnitExpression fromUnit(Unit unit) {
      // Both tests must hold: 3 becomes an IntegerExpression, while 3/2 and 3 m stay
      // UnitExpressions.
      if (unit.getScale().isInteger() && UnitMath.isDimensionless(unit))
         return new IntegerExpression(unit);
      return new UnitExpression(unit);
   }

   /** The value scale × the base units of the dimensions. */
   public static UnitExpression fromNumber(Conversion scale, DimensionList dimensions) {
      return fromUnit(new UnitFactory(scale, dimensions));
   }
}
