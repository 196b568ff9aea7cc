package calrira.functions;

import calrira.expr.ArgumentException;
import calrira.expr.BooleanConverter;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ExpressionConstants;
import calrira.format.AbstractExpressionFormatter;

/**
 * showDimensionName[bool]: follows unit values in output by the name of their dimensions, or not.
 * This changes a global setting, so a security check is made first.
 */
class ShowDimensionNameFunction extends UnaryFunction {
   private final BuiltinFunctions owner;

   ShowDimensionNameFunction(BuiltinFunctions owner, boolean pure) {
      super(pure);
      this.owner = owner;
   }

   protected Expression applyUnary(Environment env, Expression arg) throws EvaluationException {
      env.getSecurityHelper().checkSetGlobalFlag();

      try {
         AbstractExpressionFormatter.setShowDimensionName(BooleanConverter.toBoolean(env, arg));
         return ExpressionConstants.VOID;
      } catch (EvaluationException e) {
         throw new ArgumentException("Argument to showDimensionName[x] should be boolean.", arg);
      }
   }
}
