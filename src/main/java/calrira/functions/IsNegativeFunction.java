/*
 * Tests a value for a negative sign through three nested checks: unit value, dimensionless unit,
 * real scale; failing any check gives FALSE.
 */
package calrira.functions;

import calrira.expr.BooleanExpression;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.UnitValue;
import calrira.numeric.Conversion;
import calrira.numeric.RationalScale;
import calrira.units.Unit;
import calrira.units.UnitMath;

/** Returns true if the argument is a dimensionless value with a negative sign. */
class IsNegativeFunction extends UnaryFunction {
   private final BuiltinFunctions2 owner;
   IsNegativeFunction(BuiltinFunctions2 owner, boolean pure) {
      super(pure);
      this.owner = owner;
   }

   protected Expression applyUnary(Environment environment, Expression arg) throws EvaluationException {
      if(arg instanceof UnitValue) {
         UnitValue value = (UnitValue)arg;
         Unit unit = value.getUnit();
         // Dimensioned values such as -3 m fail here and give FALSE, unlike
         // IsNegativeUnitFunction.
         if(UnitMath.isDimensionless(unit)) {
            Conversion scale = unit.getScale();
            if(scale.isReal()) {
               RationalScale signed = (RationalScale)scale;
               // A scale with signum 0 counts as not negative, so only a strictly negative scale
               // gives true.
               return BooleanExpression.valueOf(signed.signum() < 0);
            }
         }
      }

      return BooleanExpression.FALSE;
   }
}
