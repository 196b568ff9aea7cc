package calrira.functions;

import calrira.expr.BooleanConverter;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ExpressionConstants;
import calrira.format.AbstractExpressionFormatter;

/**
 * showUndefinedSymbols[flag]: whether undefined symbols are shown, in the
 * formatters whose SHOW_UNDEFINED_SYMBOLS option is on.  This changes a
 * global setting, so a security check is made first.
 */
class ShowUndefinedSymbolsFunction extends UnaryFunction {

   ShowUndefinedSymbolsFunction(BuiltinFunctions owner, boolean pure) {
      super(pure);
   }

   protected Expression applyUnary(Environment env, Expression flag) throws EvaluationException {
      // Checked before the flag is converted, so a call without permission fails even when the
      // flag is invalid.
      env.getSecurityHelper().checkSetGlobalFlag();
      // BooleanConverter decides which values count as true.
      AbstractExpressionFormatter.setShowUndefinedSymbols(BooleanConverter.toBoolean(env, flag));
      return ExpressionConstants.VOID;
   }
}
