package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ExpressionFactory;
import calrira.expr.CalriraSecurityException;

class ProductFunction extends UnaryFunction {
   private final BuiltinFunctions2 outer;
   ProductFunction(BuiltinFunctions2 outer, boolean pure) throws EvaluationException {
      super(pure);
      this.outer = outer;
   }

   /**
    * One-argument form of product; ExpressionFactory.DEFAULT_TYPE fills the second slot.
    */
   protected Expression applyUnary(Environment environment, Expression arg) throws EvaluationException, CalriraSecurityException {
      return WarningChecker.product(arg, ExpressionFactory.DEFAULT_TYPE, environment);
   }
}
