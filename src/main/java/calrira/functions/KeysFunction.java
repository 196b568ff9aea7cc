/*
 * Returns the keys of a dictionary argument by delegating to DictionaryExpression.keys with the
 * calling environment. Any other argument type is rejected.
 */
package calrira.functions;

import calrira.expr.ArgumentException;
import calrira.expr.DictionaryExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;

/**
 * Function implementation for getting the keys of a dictionary
 */
class KeysFunction extends UnaryFunction {
    private final BuiltinFunctions owner;

    KeysFunction(BuiltinFunctions owner, boolean pure) throws ArgumentException {
        super(pure);
        this.owner = owner;
    }

    protected Expression applyUnary(Environment env, Expression arg) throws ArgumentException {
        // Only the runtime type is checked here. The error is attached to the argument expression
        // rather than to this function.
        if (arg instanceof DictionaryExpression)
            return ((DictionaryExpression) arg).keys(env);
        else
            throw new ArgumentException("Argument to keys must be a dictionary.", arg);
    }
}
