package calrira.functions;

import calrira.expr.BooleanConverter;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ExpressionConstants;

/**
 * symbolicMode[flag]: turns symbolic mode on or off.  In symbolic mode an
 * operation on undefined symbols is kept as an expression instead of failing.
 */
class SymbolicModeFunction extends UnaryFunction {

   SymbolicModeFunction(BuiltinFunctions owner, boolean pure) {
      super(pure);
   }

   protected Expression applyUnary(Environment env, Expression flag) throws EvaluationException {
      // The mode is stored in the environment, so it stays in effect for later evaluations there.
      // The call returns VOID, not the flag.
      env.setSymbolicMode(BooleanConverter.toBoolean(env, flag));
      return ExpressionConstants.VOID;
   }
}
