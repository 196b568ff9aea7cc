package calrira.functions;

import calrira.expr.ArgumentException;
import calrira.expr.BooleanConverter;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ExpressionConstants;

/**
 * name[bool]: turns a global display setting on or off.  This changes a global setting, so a
 * security check is made first.
 */
abstract class GlobalFlagFunction extends UnaryFunction {

   GlobalFlagFunction(boolean pure) {
      super(pure);
   }

   /** Sets the flag. */
   protected abstract void setFlag(boolean on);

   protected Expression applyUnary(Environment env, Expression arg) throws EvaluationException {
      // The security check runs before the argument is converted, so a refused call fails on
      // security even when the argument is not boolean.
      env.getSecurityHelper().checkSetGlobalFlag();

      try {
         setFlag(BooleanConverter.toBoolean(env, arg));
         return ExpressionConstants.VOID;
      } catch (EvaluationException e) {
         // The message uses getName, so each subclass is named in its own error.
         throw new ArgumentException("Argument to " + getName() + "[x] should be boolean.", arg);
      }
   }
}
