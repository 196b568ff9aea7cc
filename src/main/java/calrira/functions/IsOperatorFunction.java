/*
 * isOperator test, wiring BuiltinFunctions2.isOperator into UnaryFunction; the decision itself
 * lives entirely in that static method.
 */
package calrira.functions;

import calrira.expr.BooleanExpression;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.CalriraSecurityException;

class IsOperatorFunction extends UnaryFunction {
   private final BuiltinFunctions2 owner;
   IsOperatorFunction(BuiltinFunctions2 owner, boolean pure) {
      super(pure);
      this.owner = owner;
   }

   /**
    * Delegates to BuiltinFunctions2.isOperator and wraps the result as a boolean.
    */
   protected Expression applyUnary(Environment environment, Expression arg) throws EvaluationException, CalriraSecurityException {
      // No type check or evaluation happens here; whatever arg arrives is passed straight through.
      return BooleanExpression.valueOf(BuiltinFunctions2.isOperator(arg));
   }
}
