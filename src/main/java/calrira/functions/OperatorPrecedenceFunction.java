/*
 * Exposes BuiltinFunctions2.operatorPrecedence as a one-argument built-in. The argument is passed
 * straight through with no checking here.
 */
package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.CalriraSecurityException;

class OperatorPrecedenceFunction extends UnaryFunction {
   private final BuiltinFunctions2 owner;
   OperatorPrecedenceFunction(BuiltinFunctions2 owner, boolean pure) {
      super(pure);
      this.owner = owner;
   }

   /**
    * Returns whatever BuiltinFunctions2.operatorPrecedence produces for the argument.
    */
   protected Expression applyUnary(Environment environment, Expression arg) throws EvaluationException, CalriraSecurityException {
      // The environment is not used. The result and any errors come entirely from the static
      // helper.
      return BuiltinFunctions2.operatorPrecedence(arg);
   }
}
