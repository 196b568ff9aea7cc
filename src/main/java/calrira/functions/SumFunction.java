/*
 * The one-argument sum built-in: applyUnary delegates straight to ErrorChecker.sum, so the sum is
 * worked out there, and its result or exception comes back unchanged.
 */
package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.CalriraSecurityException;
import calrira.expr.UndefinedValue;

class SumFunction extends UnaryFunction {
   private final BuiltinFunctions2 owner;
   SumFunction(BuiltinFunctions2 owner, boolean pure) throws EvaluationException {
      super(pure);
      this.owner = owner;
   }

   /**
    * One-argument form of sum; UndefinedValue.INSTANCE fills the second slot.
    */
   protected Expression applyUnary(Environment environment, Expression arg) throws EvaluationException, CalriraSecurityException {
      return ErrorChecker.sum(arg, UndefinedValue.INSTANCE, environment);
   }
}
