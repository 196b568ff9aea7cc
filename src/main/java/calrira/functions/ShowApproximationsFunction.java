package calrira.functions;

import calrira.expr.ArgumentException;
import calrira.expr.BooleanConverter;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ExpressionConstants;
import calrira.numeric.NumberFormatter;

/**
 * showApproximations[bool]: follows rational values by their decimal value, or not.
 * This changes a global setting, so a security check is made first.
 */
class ShowApproximationsFunction extends UnaryFunction {
   private final BuiltinFunctions owner;

   ShowApproximationsFunction(BuiltinFunctions owner, boolean pure) {
      super(pure);
      this.owner = owner;
   }

   protected Expression applyUnary(Environment env, Expression arg) throws EvaluationException {
      env.getSecurityHelper().checkSetGlobalFlag();

      try {
         NumberFormatter.setShowApproximations(BooleanConverter.toBoolean(env, arg));
         return ExpressionConstants.VOID;
      } catch (EvaluationException e) {
         throw new ArgumentException("Argument to showApproximations[x] should be boolean.", arg);
      }
   }
}
