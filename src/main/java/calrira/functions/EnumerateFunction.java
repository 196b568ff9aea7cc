/*
 * Turns an enumerating expression into a ContainerEnumeration bound to the calling environment.
 * Any argument that is not a ContainerExpression is rejected.
 */
package calrira.functions;

import calrira.expr.ArgumentException;
import calrira.expr.ContainerExpression;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;

/**
 * Returns an enumeration over an enumerating expression.
 */
class EnumerateFunction extends UnaryFunction {
    private final BuiltinFunctions owner;

    EnumerateFunction(BuiltinFunctions owner, boolean pure) throws ArgumentException {
        super(pure);
        this.owner = owner;
    }

    protected Expression applyUnary(Environment env, Expression arg) throws EvaluationException {
        // A new ContainerEnumeration is built on every call. The error in the else branch is
        // attached to the argument, not to this function.
        if (arg instanceof ContainerExpression) {
            return new ContainerEnumeration((ContainerExpression) arg, env);
        } else
            throw new ArgumentException("Argument to enumerate must be an enumerating expression.", arg);
    }
}
