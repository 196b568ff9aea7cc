/*
 * Answers whether the argument is a dimensionless value whose scale reports isRational, as a
 * boolean expression.
 */
package calrira.functions;

import calrira.expr.BooleanExpression;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.CalriraSecurityException;
import calrira.expr.UnitValue;
import calrira.units.Unit;
import calrira.units.UnitMath;

class IsRationalFunction extends UnaryFunction {
   private final BuiltinFunctions2 owner;
   IsRationalFunction(BuiltinFunctions2 owner, boolean pure) {
      super(pure);
      this.owner = owner;
   }

   protected Expression applyUnary(Environment environment, Expression arg) throws EvaluationException, CalriraSecurityException {
      if(arg instanceof UnitValue) {
         Unit unit = ((UnitValue)arg).getUnit();
         // A value with a dimension, such as a length, is not examined further. It and any
         // argument that is not a unit value give FALSE rather than an error, unlike isPrime,
         // which throws.
         if(UnitMath.isDimensionless(unit)) {
            return BooleanExpression.valueOf(unit.getScale().isRational());
         }
      }

      return BooleanExpression.FALSE;
   }
}
