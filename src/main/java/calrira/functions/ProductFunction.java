/*
 * The one-argument product built-in: applyUnary delegates straight to WarningChecker.product with
 * the environment, so the product is worked out there, and its result or exception comes back
 * unchanged.
 */
package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ExpressionFactory;
import calrira.expr.CalriraSecurityException;

class ProductFunction extends UnaryFunction {
   private final BuiltinFunctions2 owner;
   ProductFunction(BuiltinFunctions2 owner, boolean pure) throws EvaluationException {
      super(pure);
      this.owner = owner;
   }

   /**
    * One-argument form of product; ExpressionFactory.DEFAULT_TYPE fills the second slot.
    */
   protected Expression applyUnary(Environment environment, Expression arg) throws EvaluationException, CalriraSecurityException {
      return WarningChecker.product(arg, ExpressionFactory.DEFAULT_TYPE, environment);
   }
}
