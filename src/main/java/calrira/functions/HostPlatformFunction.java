package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.java.JavaObjects;

/**
 * A function that returns the current environment wrapped for Java access.
 */
class HostPlatformFunction extends NullaryFunction {
    private final BuiltinFunctions outer;

    HostPlatformFunction(BuiltinFunctions outer, boolean pure) {
        super(pure);
        this.outer = outer;
    }

    /**
     * A new adapter is created on every call, wrapping the caller's environment.
     */
    protected Expression applyNullary(Environment env) throws EvaluationException {
        return JavaObjects.wrap(new EnvironmentAdapter(env));
    }
}
