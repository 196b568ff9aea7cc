package calrira.functions;

import calrira.expr.BooleanExpression;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ExpressionUtils;
import calrira.expr.CalriraSecurityException;

/**
 * This is a boolean test for an exact integer. ExpressionUtils.isExactInteger alone decides what
 * counts as exact and how non-numeric arguments are treated.
 */
class IsIntegerFunction extends UnaryFunction {
   private final BuiltinFunctions2 owner;
   IsIntegerFunction(BuiltinFunctions2 owner, boolean pure) {
      super(pure);
      this.owner = owner;
   }

   /**
    * Wraps ExpressionUtils.isExactInteger as a boolean; this function does not throw for the wrong
    * kind of argument.
    */
   protected Expression applyUnary(Environment environment, Expression arg) throws EvaluationException, CalriraSecurityException {
      return BooleanExpression.valueOf(ExpressionUtils.isExactInteger(arg));
   }
}
