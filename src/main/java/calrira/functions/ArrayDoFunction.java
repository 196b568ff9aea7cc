/*
 * Exposes ArrayOps.countToArray as a one-argument builtin. The argument and environment pass
 * straight through with no checks, and the result is returned unchanged, so every exception that
 * countToArray throws reaches the caller as is.
 */
package calrira.functions;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.numeric.NumericException;

/**
 * Applies ArrayOps.countToArray to its argument.
 */
class ArrayDoFunction extends UnaryFunction {
    private final BuiltinFunctions owner;

    ArrayDoFunction(BuiltinFunctions owner, boolean pure) throws EvaluationException, NumericException {
        super(pure);
        this.owner = owner;
    }

    /**
     * All work and error reporting happen in ArrayOps.countToArray.
     */
    protected Expression applyUnary(Environment env, Expression arg) throws ArgumentException, NumericException, EvaluationException {
        return ArrayOps.countToArray(arg, env);
    }
}
