package calrira.functions;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ExpressionConstants;
import calrira.expr.StringValue;
import calrira.numeric.NumberFormatter;

/**
 * setImaginarySymbol[str]: sets the symbol shown after the imaginary part of complex values.
 * This changes a global setting, so a security check is made first.
 */
class SetImaginarySymbolFunction extends UnaryFunction {

   SetImaginarySymbolFunction(BuiltinFunctions owner, boolean pure) {
      super(pure);
   }

   protected Expression applyUnary(Environment env, Expression arg) throws EvaluationException {
      // The security check runs before the argument is checked, so a call without permission fails
      // even when the argument is bad.
      env.getSecurityHelper().checkGlobalChange();

      if (!(arg instanceof StringValue))
         throw new ArgumentException("Argument to setImaginarySymbol[str] should be a string.", arg);
      // Any string is accepted as the new symbol.
      NumberFormatter.setImaginarySymbol(((StringValue) arg).getString());
      return ExpressionConstants.VOID;
   }
}
