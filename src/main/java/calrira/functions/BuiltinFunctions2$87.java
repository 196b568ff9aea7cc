package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.CalriraSecurityException;

class BuiltinFunctions2$87 extends BinaryFunction2 {
   private final BuiltinFunctions2 outer;
   BuiltinFunctions2$87(BuiltinFunctions2 outer, boolean flag) throws EvaluationException {
      super(flag);
      this.outer = outer;
   }

   /**
    * Two-argument form of the error check; both arguments go to ErrorChecker as given.
    */
   protected Expression doFunction(Environment environment, Expression first, Expression second) throws EvaluationException, CalriraSecurityException {
      return ErrorChecker.isError(first, second, environment);
   }
}
