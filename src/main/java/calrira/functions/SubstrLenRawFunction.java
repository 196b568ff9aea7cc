/*
 * Takes len UTF-16 chars of a string from start using String.substring. The range is clamped to
 * the string, so out-of-range indices give a shorter or empty result instead of an exception.
 */
package calrira.functions;

import calrira.errors.NotAnIntegerException;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.StringConstant;
import calrira.expr.StringValue;

//======================================================================
class SubstrLenRawFunction extends TernaryFunction {
    private final BuiltinFunctions owner;

    //----------------------------------------------------------------------
    SubstrLenRawFunction(BuiltinFunctions owner, boolean pure) throws ArgumentException {
        super(pure);
        this.owner = owner;
    }

    //----------------------------------------------------------------------
    protected Expression applyTernary(Environment env, Expression arg1, Expression arg2, Expression arg3) throws EvaluationException {
        int start;
        int len;
        try {
            start = BuiltinFunctions.toInt(arg2);
            len = BuiltinFunctions.toInt(arg3);
        } catch (NotAnIntegerException e) {
            throw new ArgumentException("Second and third arguments to " +
                    "substrLenRaw must be integers.", arg2);
        }

        if (arg1 instanceof StringValue) {
            String inputStr = ((StringValue) arg1).getString();
            // end is computed before any clamping. start + len can overflow int: start 1 with len
            // Integer.MAX_VALUE wraps to a negative end, and the max below then yields an empty
            // string.
            int end = start + len;
            int strlen = inputStr.length();
            // A start at or past the end returns EMPTY, e.g. "abcdef" with start 6 gives "".
            if (start >= strlen)
                return StringConstant.EMPTY;

            // start 2 with len 10 gives end 12, which is cut to 6, so "abcdef" yields "cdef".
            if (end > strlen)
                end = strlen;

            // A negative start or length is clamped as in substrLen: "abcdef", -1, 3 gives "ab".
            start = Math.max(0, start);
            // Raising end to start keeps substring from throwing on a negative length: start 3
            // with len -5 gives end 3 and an empty string.
            end = Math.max(start, end);

            return new StringConstant(inputStr.substring(start, end));
        }

        throw new ArgumentException("First argument to " +
                "substrLenRaw must be a string.", arg1);
    }
}
