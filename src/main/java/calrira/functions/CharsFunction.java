/*
 * Turns a string into a list of codepoint integers, stepping with StringUtils.advance and reading
 * with StringUtils.codePointAt; other arguments raise ArgumentException. Unlike char[x], there is
 * no single-value shortcut: "A" gives a one-element list and "" an empty one.
 */
package calrira.functions;

import calrira.expr.ArgumentException;
import calrira.expr.BasicListExpression;
import calrira.expr.CompositeExpression;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.ExpressionFactory;
import calrira.expr.Expression;
import calrira.expr.StringValue;
import calrira.text.StringUtils;

//======================================================================
class CharsFunction extends UnaryFunction {
    private final BuiltinFunctions owner;

    //----------------------------------------------------------------------
    CharsFunction(BuiltinFunctions owner, boolean pure) throws ArgumentException {
        super(pure);
        this.owner = owner;
    }

    //----------------------------------------------------------------------
    protected Expression applyUnary(Environment env, Expression arg) throws EvaluationException {
        if (arg instanceof StringValue) {
            String s = ((StringValue) arg).getString();
            int strlen = s.length();
            CompositeExpression ret = new BasicListExpression(strlen);
            // The list is built with the char length strlen, while i is moved by
            // StringUtils.advance rather than one char at a time.
            for (int i = 0; i < strlen; i = StringUtils.advance(s, i, 1))
                ret.appendChild(ExpressionFactory.fromInt(StringUtils.codePointAt(s, i)));
            return ret;
        }

        throw new ArgumentException("Argument to " +
                "chars[x] must be a string or array of strings.", arg);
    }

    //----------------------------------------------------------------------
    public boolean isPure() {
        // Returns true whatever pure flag was passed in.
        return true;
    }
}
