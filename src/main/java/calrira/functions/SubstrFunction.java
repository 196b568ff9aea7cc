/*
 * Returns the part of a string between a start index and an end index. A negative start is clamped
 * to 0, and the empty string is returned when start equals end. All other cases are left to
 * StringUtils.substring.
 */
package calrira.functions;

import calrira.errors.NotAnIntegerException;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.StringConstant;
import calrira.expr.StringValue;
import calrira.text.StringUtils;

//======================================================================
class SubstrFunction extends TernaryFunction {
    private final BuiltinFunctions owner;

    //----------------------------------------------------------------------
    SubstrFunction(BuiltinFunctions owner, boolean pure) throws ArgumentException {
        super(pure);
        this.owner = owner;
    }

    //----------------------------------------------------------------------
    protected Expression applyTernary(Environment env, Expression arg1, Expression arg2, Expression arg3) throws EvaluationException {
        int start;
        int end;
        try {
            // Both indices are read before the string check, so bad indices are reported even when
            // the first argument is not a string. The error names arg2 even when it was arg3 that
            // failed.
            start = BuiltinFunctions.toInt(arg2);
            end = BuiltinFunctions.toInt(arg3);
        } catch (NotAnIntegerException e) {
            throw new ArgumentException("Second and third arguments to " +
                    "substr must be integers.", arg2);
        }

        if (arg1 instanceof StringValue) {
            String inputStr = ((StringValue) arg1).getString();
            if (start < 0)
                start = 0;
            // This test comes after the clamp: start -3 with end 0 becomes 0 == 0 and yields
            // EMPTY.
            if (start == end)
                return StringConstant.EMPTY;

            return new StringConstant(StringUtils.substring(inputStr, start, end));
        }

        throw new ArgumentException("First argument to substr " +
                "must be a string.", arg1);
    }
}
