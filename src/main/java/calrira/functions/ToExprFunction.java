/*
 * Wraps its single argument, unchecked, in a one-argument WrapperExpression and returns it; the
 * environment is not used.
 */
package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.WrapperExpression;

/**
 * Wraps an expression in a WrapperExpression
 */
class ToExprFunction extends UnaryFunction {
    private final BuiltinFunctions owner;

    ToExprFunction(BuiltinFunctions owner, boolean pure) {
        super(pure);
        this.owner = owner;
    }

    protected Expression applyUnary(Environment env, Expression arg) {
        return new WrapperExpression(arg);
    }
}
