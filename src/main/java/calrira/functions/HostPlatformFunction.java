/*
 * Takes no arguments and returns the calling environment, wrapped first in a new
 * EnvironmentAdapter and then by JavaObjects.wrap, so scripts receive it as a Java object value.
 */
package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.java.JavaObjects;

/**
 * A function that returns the current environment wrapped for Java access.
 */
class HostPlatformFunction extends NullaryFunction {
    private final BuiltinFunctions owner;

    HostPlatformFunction(BuiltinFunctions owner, boolean pure) {
        super(pure);
        this.owner = owner;
    }

    protected Expression applyNullary(Environment env) throws EvaluationException {
        return JavaObjects.wrap(new EnvironmentAdapter(env));
    }
}
