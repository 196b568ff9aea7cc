/*
 * Builtin that strips leading and trailing white space from a string and rejects any other
 * argument.
 */
package calrira.functions;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.StringConstant;
import calrira.expr.StringValue;

/**
 * trim[s]: the string without white space at its start and end.
 */
class TrimFunction extends UnaryFunction {

    TrimFunction(BuiltinFunctions owner, boolean pure) {
        super(pure);
    }

    protected Expression applyUnary(Environment env, Expression arg) throws EvaluationException {
        // String.strip removes Unicode white space, so an all-space string gives the empty string
        // and an empty one stays empty.
        if (arg instanceof StringValue)
            return new StringConstant(((StringValue) arg).getString().strip());

        throw new ArgumentException("Argument to trim must be a string.", arg);
    }
}
