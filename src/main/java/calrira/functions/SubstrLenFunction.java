/*
 * Returns len characters of a string from start via StringUtils.substringLength, and a length of
 * zero gives StringConstant.EMPTY at once. Non-integer indices or a non-string first argument
 * raise ArgumentException.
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
class SubstrLenFunction extends TernaryFunction {
    private final BuiltinFunctions owner;

    //----------------------------------------------------------------------
    SubstrLenFunction(BuiltinFunctions owner, boolean pure) throws ArgumentException {
        super(pure);
        this.owner = owner;
    }

    //----------------------------------------------------------------------
    protected Expression applyTernary(Environment env, Expression arg1, Expression arg2, Expression arg3) throws EvaluationException {
        int start;
        int len;
        try {
            // Integers are parsed before the string check, and the error quotes arg2 whichever
            // index failed.
            start = BuiltinFunctions.toInt(arg2);
            len = BuiltinFunctions.toInt(arg3);
        } catch (NotAnIntegerException e) {
            throw new ArgumentException("Second and third arguments to " +
                    "substrLen must be integers.", arg2);
        }

        if (arg1 instanceof StringValue) {
            String inputStr = ((StringValue) arg1).getString();
            // Only len == 0 is short-circuited. start is not clamped here, so a negative start or
            // length reaches substringLength as given.
            if (len == 0)
                return StringConstant.EMPTY;

            return new StringConstant(StringUtils.substringLength(inputStr, start, len));
        }

        throw new ArgumentException("First argument to substrLen " +
                "must be a string.", arg1);
    }
}
