/*
 * Implements toUnicodeSubscript[num]. The argument is converted with BuiltinFunctions.toNumeric,
 * and the resulting Number is rendered by StringUtils.toUnicodeSubscript into a string constant.
 */
package calrira.functions;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.StringConstant;
import calrira.numeric.Number;
import calrira.text.StringUtils;
import calrira.errors.NotAnIntegerException;

class SubscriptFunction extends UnaryFunction {
    SubscriptFunction(BuiltinFunctions2 owner, boolean pure)
            throws ArgumentException {
        super(pure);
    }


    protected Expression applyUnary(Environment env, Expression arg)
            throws ArgumentException {
        try {
            Number n = BuiltinFunctions.toNumeric(arg);

            return new StringConstant(StringUtils.toUnicodeSubscript(n));

        } catch (NotAnIntegerException e) {
            // Fall through to the error below.
        }

        // Reached after a NotAnIntegerException from the conversion or the rendering. The message
        // includes the formatted argument, and the error is attached to this function.
        throw new ArgumentException("toUnicodeSubscript[num] requires " +
                "an integer argument.  " +
                "Argument was " + env.format(arg), this);
    }
}
