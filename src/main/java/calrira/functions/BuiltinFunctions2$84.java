package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.CalriraSecurityException;

class BuiltinFunctions2$84 extends UnaryFunction {
   private final BuiltinFunctions2 outer;
   BuiltinFunctions2$84(BuiltinFunctions2 outer, boolean flag) {
      super(flag);
      this.outer = outer;
   }

   /**
    * Returns whatever BuiltinFunctions2.checkLink produces for the argument.
    */
   protected Expression doFunction(Environment environment, Expression arg) throws EvaluationException, CalriraSecurityException {
      return BuiltinFunctions2.checkLink(arg);
   }
}
