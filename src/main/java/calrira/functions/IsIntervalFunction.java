/*
 * Boolean test for interval values: a unit value is asked whether its unit's scale is an interval;
 * any other argument gives FALSE without an error.
 */
package calrira.functions;

import calrira.expr.BooleanExpression;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.CalriraSecurityException;
import calrira.expr.UnitValue;

class IsIntervalFunction extends UnaryFunction {
   private final BuiltinFunctions2 owner;
   IsIntervalFunction(BuiltinFunctions2 owner, boolean pure) {
      super(pure);
      this.owner = owner;
   }

   protected Expression applyUnary(Environment environment, Expression arg) throws EvaluationException, CalriraSecurityException {
      if(arg instanceof UnitValue) {
         UnitValue value = (UnitValue)arg;
         // The check looks only at the scale's isInterval, not at the unit's dimensions.
         return BooleanExpression.valueOf(value.getUnit().getScale().isInterval());
      } else {
         return BooleanExpression.FALSE;
      }
   }
}
