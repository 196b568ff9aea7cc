/*
 * Splits a string into a list of one-codepoint strings, e.g. "ab" into ["a", "b"] and "" into an
 * empty list. Any other argument raises ArgumentException, and purity is reported as true whatever
 * the constructor was given.
 */
package calrira.functions;

import calrira.expr.ArgumentException;
import calrira.expr.BasicListExpression;
import calrira.expr.CompositeExpression;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.StringConstant;
import calrira.expr.StringValue;
import calrira.text.StringUtils;

//======================================================================
class CharListFunction extends UnaryFunction {
    private final BuiltinFunctions owner;

    //----------------------------------------------------------------------
    CharListFunction(BuiltinFunctions owner, boolean pure) throws ArgumentException {
        super(pure);
        this.owner = owner;
    }

    //----------------------------------------------------------------------
    protected Expression applyUnary(Environment env, Expression arg) throws EvaluationException {
        if (arg instanceof StringValue) {
            String s = ((StringValue) arg).getString();
            // bytelen holds s.length(), a UTF-16 char count, and bounds the loop index. strlen
            // holds the codepoint count and sizes the list.
            int bytelen = s.length();
            int strlen = StringUtils.codePointCount(s);
            CompositeExpression ret = new BasicListExpression(strlen);

            for (int i = 0; i < bytelen; i = StringUtils.advance(s, i, 1)) {
                int ch = StringUtils.codePointAt(s, i);
                // Elements here are strings built with codePointToString, whereas chars[x] appends
                // integers from the same kind of loop.
                StringConstant sc = new StringConstant(StringUtils.codePointToString(ch));
                ret.appendChild(sc);
            }

            return ret;
        }

        throw new ArgumentException("Argument to charList[x] must be a string.", arg);
    }

    //----------------------------------------------------------------------
    public boolean isPure() {
        return true;
    }
}
