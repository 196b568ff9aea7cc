/*
 * Implements substrRaw[s, start, end] on UTF-16 indices. Both bounds are converted to ints before
 * s is checked, then clamped into the string and passed to String.substring. Out-of-range or
 * reversed bounds therefore give a shorter or empty string, not an error.
 */
package calrira.functions;

import calrira.errors.NotAnIntegerException;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.StringConstant;
import calrira.expr.StringValue;

/**
 * substrRaw[s, start, end]: the part of a string from start up to end, counted in raw UTF-16
 * chars and clamped to the string.
 */
class SubstrRawFunction extends TernaryFunction {

    SubstrRawFunction(BuiltinFunctions owner, boolean pure) {
        super(pure);
    }

    protected Expression applyTernary(Environment env, Expression arg1, Expression arg2, Expression arg3) throws EvaluationException {
        int start;
        int end;
        try {
            start = BuiltinFunctions.toInt(arg2);
            end = BuiltinFunctions.toInt(arg3);
        } catch (NotAnIntegerException e) {
            throw new ArgumentException("Second and third arguments to " +
                    "substrRaw must be integers.", arg2);
        }

        if (arg1 instanceof StringValue) {
            String inputStr = ((StringValue) arg1).getString();
            int strlen = inputStr.length();
            // start is clamped into [0, length] and end into [start, length]. For "hello" with
            // start 3 and end 1, start stays 3 and end rises to 3, giving "".
            start = Math.max(0, Math.min(start, strlen));
            end = Math.max(start, Math.min(end, strlen));
            return new StringConstant(inputStr.substring(start, end));
        }

        throw new ArgumentException("First argument to substrRaw " +
                "must be a string.", arg1);
    }
}
