package calrira.functions;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ExpressionFactory;
import calrira.expr.StringValue;

/**
 * lengthRaw[s]: the length of a string in UTF-16 chars, so a surrogate pair counts twice
 * (length[s] counts characters).
 */
class LengthRawFunction extends UnaryFunction {

    LengthRawFunction(BuiltinFunctions owner, boolean pure) {
        super(pure);
    }

    protected Expression applyUnary(Environment env, Expression arg) throws EvaluationException {
        // For example, "abc" gives 3.
        if (arg instanceof StringValue)
            return ExpressionFactory.fromInt(((StringValue) arg).getString().length());

        // Lists and other containers are rejected here, unlike length. Only strings are measured.
        throw new ArgumentException("Argument to lengthRaw must be a string.", arg);
    }
}
