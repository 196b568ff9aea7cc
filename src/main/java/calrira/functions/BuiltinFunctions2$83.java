package calrira.functions;

import calrira.expr.BooleanExpression;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.CalriraSecurityException;

class BuiltinFunctions2$83 extends UnaryFunction {
   private final BuiltinFunctions2 outer;
   BuiltinFunctions2$83(BuiltinFunctions2 outer, boolean flag) {
      super(flag);
      this.outer = outer;
   }

   /**
    * Delegates to BuiltinFunctions2.isPrimitive and wraps the result as a boolean.
    */
   protected Expression doFunction(Environment environment, Expression arg) throws EvaluationException, CalriraSecurityException {
      return BooleanExpression.valueOf(BuiltinFunctions2.isPrimitive(arg));
   }
}
