package calrira.functions;

import calrira.expr.ArgumentException;
import calrira.expr.BooleanConverter;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ExpressionConstants;
import calrira.numeric.NumberFormatter;

/**
 * setEngineering[bool]: shows the exponents of floating values in multiples of 3, or not.
 * This changes a global setting, so a security check is made first.
 */
class SetEngineeringFunction extends UnaryFunction {
   private final BuiltinFunctions owner;

   SetEngineeringFunction(BuiltinFunctions owner, boolean pure) {
      super(pure);
      this.owner = owner;
   }

   protected Expression applyUnary(Environment env, Expression arg) throws EvaluationException {
      env.getSecurityHelper().checkSetGlobalFlag();

      try {
         NumberFormatter.setEngineering(BooleanConverter.toBoolean(env, arg));
         return ExpressionConstants.VOID;
      } catch (EvaluationException e) {
         throw new ArgumentException("Argument to setEngineering[x] should be boolean.", arg);
      }
   }
}
