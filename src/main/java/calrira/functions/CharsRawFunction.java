/*
 * Turns a string into a list of its raw UTF-16 char values, one integer per char, so a character
 * stored as a surrogate pair yields two integers. Other arguments raise ArgumentException.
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

//======================================================================
class CharsRawFunction extends UnaryFunction {
    private final BuiltinFunctions owner;

    //----------------------------------------------------------------------
    CharsRawFunction(BuiltinFunctions owner, boolean pure) throws ArgumentException {
        super(pure);
        this.owner = owner;
    }

    //----------------------------------------------------------------------
    protected Expression applyUnary(Environment env, Expression arg) throws EvaluationException {
        if (arg instanceof StringValue) {
            String s = ((StringValue) arg).getString();
            int strlen = s.length();
            CompositeExpression ret = new BasicListExpression(strlen);
            // Each char widens to an int in the range 0 to 65535, and "" gives an empty list.
            for (int i = 0; i < strlen; i++)
                ret.appendChild(ExpressionFactory.fromInt(s.charAt(i)));
            return ret;
        }

        throw new ArgumentException("Argument to " +
                "charsRaw[x] must be a string or array of strings.", arg);
    }

    //----------------------------------------------------------------------
    public boolean isPure() {
        // Pure regardless of the constructor's flag.
        return true;
    }
}
