package calrira.functions;

import calrira.errors.NotAnIntegerException;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.StringConstant;
import calrira.expr.StringValue;
import calrira.text.StringUtils;

/**
 * right[s, n]: the last n characters of a string (all of it if it is shorter).
 */
class RightFunction extends BinaryFunction {

    RightFunction(BuiltinFunctions owner, boolean pure) {
        super(pure);
    }

    protected Expression applyTwo(Environment env, Expression arg1, Expression arg2) throws EvaluationException {
        // The string is checked before the count, so a bad first argument is reported even when
        // the count is also bad.
        String s = stringArg(arg1, arg2, "right");
        int len = StringUtils.codePointCount(s);
        // Lengths count code points. For "hello" (len 5) and n = 2 the range is 3 to 5, giving
        // "lo". An n above len gives a negative start, which is left to StringUtils.substring.
        return new StringConstant(StringUtils.substring(s, len - countArg(arg2, "right"), len));
    }

    /** The string of left[s, n] or right[s, n]. */
    static String stringArg(Expression arg1, Expression arg2, String name) throws ArgumentException {
        // Shared with left, so the function name is passed in for the message.
        if (!(arg1 instanceof StringValue))
            throw new ArgumentException("First argument to " + name + "[s, n] must be a string.", arg1);
        return ((StringValue) arg1).getString();
    }

    /** The count of left[s, n] or right[s, n]: an integer, not negative. */
    static int countArg(Expression arg2, String name) throws ArgumentException {
        try {
            int n = BuiltinFunctions.toInt(arg2);
            // Zero passes; a negative value falls through to the same error as a non-integer.
            if (n >= 0)
                return n;
        } catch (NotAnIntegerException e) {
            // Reported below.
        }
        throw new ArgumentException("Second argument to " + name + "[s, n] must be a non-negative integer.", arg2);
    }
}
