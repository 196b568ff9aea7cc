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

/** Returns true if the argument is a dimensionless value with a positive sign. */
class IsPositiveFunction extends UnaryFunction {
   private final BuiltinFunctions2 owner;
   IsPositiveFunction(BuiltinFunctions2 owner, boolean pure) {
      super(pure);
      this.owner = owner;
   }

   /**
    * Returns FALSE instead of throwing for non-units, values with dimensions, and scales without a
    * sign. Zero gives false because signum must be strictly above zero.
    */
   protected Expression applyUnary(Environment environment, Expression arg) throws EvaluationException {
      if(arg instanceof UnitValue) {
         UnitValue value = (UnitValue)arg;
         Unit unit = value.getUnit();
         // Dimensioned values such as 3 m give FALSE here even when their number is positive.
         if(UnitMath.isDimensionless(unit)) {
            Conversion scale = unit.getScale();
            // Any dimensionless scale that is not real skips the cast and falls through to FALSE,
            // as zero does below.
            if(scale.isReal()) {
               // The cast is made only after isReal reports that the scale carries a sign.
               RationalScale signed = (RationalScale)scale;
               return BooleanExpression.valueOf(signed.signum() > 0);
            }
         }
      }

      return BooleanExpression.FALSE;
   }
}
