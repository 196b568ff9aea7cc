package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionConstants;

/**
 * Sends the value to the environment's output and returns VOID.
 */
class OutputFunction extends UnaryFunction {
    private final BuiltinFunctions _builtinFunctions;

   OutputFunction(BuiltinFunctions aBuiltinFunctions, boolean pure) {
       super(pure);
        _builtinFunctions = aBuiltinFunctions;
   }
    protected Expression applyUnary(Environment env, Expression ex) {
        env.output(ex);
        return ExpressionConstants.VOID;
    }
}
