/*
 * Unary built-in that sends its argument to the environment's output and returns the VOID
 * constant, so the call itself yields no value.
 */
package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionConstants;

class OutputFunction extends UnaryFunction {
    private final BuiltinFunctions owner;

   OutputFunction(BuiltinFunctions owner, boolean pure) {
       super(pure);
        this.owner = owner;
   }
    protected Expression applyUnary(Environment env, Expression ex) {
        env.output(ex);
        return ExpressionConstants.VOID;
    }
}
