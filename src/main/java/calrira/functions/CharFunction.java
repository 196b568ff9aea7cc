/*
 * Converts between strings and codepoint integers in both directions. A StringValue becomes one
 * integer when it holds exactly one codepoint, and otherwise a list of integers, one per position
 * the loop visits. Any other argument is read first as a single integer, giving a one-character
 * string. Failing that, it is read as a list whose integer elements are joined into one string.
 */
package calrira.functions;

import calrira.errors.NotAnIntegerException;
import calrira.expr.ArgumentException;
import calrira.expr.ArrayUtils;
import calrira.expr.BasicListExpression;
import calrira.expr.CompositeExpression;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.ExpressionFactory;
import calrira.expr.Expression;
import calrira.expr.StringConstant;
import calrira.expr.StringValue;
import calrira.text.StringUtils;

//======================================================================
class CharFunction extends UnaryFunction {
    private final BuiltinFunctions owner;

    //----------------------------------------------------------------------
    CharFunction(BuiltinFunctions owner, boolean pure) throws EvaluationException {
        super(pure);
        this.owner = owner;
    }

    //----------------------------------------------------------------------
    protected Expression applyUnary(Environment env, Expression arg) throws EvaluationException {
        if (arg instanceof StringValue) {
            String s = ((StringValue) arg).getString();
            int strlen = s.length();
            // A single codepoint takes at most two UTF-16 chars, so the length test lets longer
            // strings skip the count. "A" returns the integer 65. "ab" (length 2, count 2) gives
            // [97, 98], and "" (count 0) gives an empty list.
            if (strlen <= 2 && StringUtils.codePointCount(s) == 1) {
                return ExpressionFactory.fromInt(StringUtils.codePointAt(s, 0));
            } else {
                CompositeExpression ret = new BasicListExpression(strlen);
                // Here i is a char index bounded by s.length(), and StringUtils.advance moves it
                // forward instead of i++.
                for (int i = 0; i < strlen; i = StringUtils.advance(s, i, 1)) {
                    ret.appendChild(ExpressionFactory.fromInt(StringUtils.codePointAt(s, i)));
                }
                return ret;
            }
        }

        try {
            // A NotAnIntegerException here is not an error; it sends the argument on to the list
            // conversion in the catch block.
            return new StringConstant(StringUtils.codePointToString(BuiltinFunctions.toInt(arg)));
        } catch (NotAnIntegerException e) {
            // Try treating argument as a list.
            Expression arr = ArrayUtils.toList(arg, env);
            int length = arr.getChildCount();
            StringBuffer ret = new StringBuffer(length);

            for (int i = 0; i < length; i++) {
                Expression elem = arr.getChild(i);
                // The first element that toInt rejects aborts the whole conversion. The exception
                // quotes the converted list arr, not the original argument.
                try {
                    int ch = BuiltinFunctions.toInt(elem);
                    StringUtils.appendCodePoint(ret, ch);
                } catch (NotAnIntegerException e2) {
                    throw new ArgumentException("Invalid argument to char--must be a string, an integer, or an array of integers.",
                            arr);
                }
            }

            // An empty list gives the empty string.
            return new StringConstant(ret.toString());
        }
    }
}
