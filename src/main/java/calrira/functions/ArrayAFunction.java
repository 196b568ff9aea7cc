/*
 * Makes ArrayOps.leastCommon a one-argument function: the argument's values are counted and
 * returned as [value, count] pairs, least common first, with equal counts kept in the order the
 * values first occur.
 */
package calrira.functions;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.numeric.NumericException;

/**
 * leastCommon[x]: applies ArrayOps.leastCommon to its argument.
 */
class ArrayAFunction extends UnaryFunction {
    private final BuiltinFunctions owner;

    ArrayAFunction(BuiltinFunctions owner, boolean pure) throws EvaluationException, NumericException {
        super(pure);
        this.owner = owner;
    }

    /**
     * All work and error reporting happen in ArrayOps.leastCommon.
     */
    protected Expression applyUnary(Environment env, Expression arg) throws ArgumentException, NumericException, EvaluationException {
        // An argument that is not a ContainerExpression makes leastCommon throw ArgumentException.
        return ArrayOps.leastCommon(arg, env);
    }
}
