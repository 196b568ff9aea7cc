/*
 * The two-argument product built-in: both arguments and the environment go to
 * WarningChecker.product, the helper the one-argument form also calls. Its result or exception
 * passes through untouched.
 */
package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.CalriraSecurityException;

class ProductRangeFunction extends BinaryFunction2 {
   private final BuiltinFunctions2 owner;
   ProductRangeFunction(BuiltinFunctions2 owner, boolean pure) throws EvaluationException {
      super(pure);
      this.owner = owner;
   }

   /**
    * Two-argument form of product; both arguments go to WarningChecker as given.
    */
   protected Expression applyPair(Environment environment, Expression first, Expression second) throws EvaluationException, CalriraSecurityException {
      return WarningChecker.product(first, second, environment);
   }
}
