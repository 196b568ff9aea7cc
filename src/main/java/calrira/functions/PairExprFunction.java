/*
 * Builds a WrapperExpression holding both arguments in the order given, with no type checks and no
 * use of the environment.
 */
package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.WrapperExpression;

/**
 * Pairs two expressions in a WrapperExpression
 */
class PairExprFunction extends BinaryFunction {
    private final BuiltinFunctions owner;

    PairExprFunction(BuiltinFunctions owner, boolean pure) {
        super(pure);
        this.owner = owner;
    }

    protected Expression applyTwo(Environment env, Expression arg1, Expression arg2) {
        return new WrapperExpression(arg1, arg2);
    }
}
