package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.CalriraSecurityException;

class ProductRangeFunction extends BinaryFunction2 {
   private final BuiltinFunctions2 outer;
   ProductRangeFunction(BuiltinFunctions2 outer, boolean pure) throws EvaluationException {
      super(pure);
      this.outer = outer;
   }

   /**
    * Two-argument form of product; both arguments go to WarningChecker as given.
    */
   protected Expression applyPair(Environment environment, Expression first, Expression second) throws EvaluationException, CalriraSecurityException {
      return WarningChecker.product(first, second, environment);
   }
}
