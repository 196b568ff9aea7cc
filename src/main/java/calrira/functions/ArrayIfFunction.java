/*
 * Exposes ArrayOps.countToDict as a one-argument builtin. The argument and environment pass
 * straight through with no checks, and the result is returned unchanged, so every exception that
 * countToDict throws reaches the caller as is.
 */
package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.numeric.NumericException;
import calrira.expr.ArgumentException;

/**
 * Applies ArrayOps.countToDict to its argument.
 */
class ArrayIfFunction extends UnaryFunction {
    private final BuiltinFunctions owner;

    ArrayIfFunction(BuiltinFunctions owner, boolean pure) throws EvaluationException, NumericException {
        super(pure);
        this.owner = owner;
    }

    /**
     * All work and error reporting happen in ArrayOps.countToDict.
     */
    protected Expression applyUnary(Environment env, Expression arg) throws ArgumentException, NumericException, EvaluationException {
        return ArrayOps.countToDict(arg, env);
    }
}
