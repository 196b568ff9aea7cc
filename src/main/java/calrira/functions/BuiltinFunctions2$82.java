package calrira.functions;

import calrira.expr.BooleanExpression;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.CalriraSecurityException;
import calrira.expr.UnitValue;

class BuiltinFunctions2$82 extends UnaryFunction {
   private final BuiltinFunctions2 outer;
   BuiltinFunctions2$82(BuiltinFunctions2 outer, boolean flag) {
      super(flag);
      this.outer = outer;
   }

   /**
    * Non-units give FALSE. Unlike the rational test, this does not require the value to be
    * dimensionless.
    */
   protected Expression doFunction(Environment environment, Expression arg) throws EvaluationException, CalriraSecurityException {
      if(arg instanceof UnitValue) {
         UnitValue value = (UnitValue)arg;
         return BooleanExpression.valueOf(value.getUnit().getScale().isReal());
      } else {
         return BooleanExpression.FALSE;
      }
   }
}
