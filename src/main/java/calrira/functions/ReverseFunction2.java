/*
 * Unary built-in that reverses a string or an array. A string yields a new string constant. An
 * array is reversed in place by swapping elements from both ends toward the middle, and the same
 * array is returned.
 */
package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.StringConstant;
import calrira.expr.StringValue;

class ReverseFunction2 extends UnaryFunction {
    private final BuiltinFunctions owner;

   ReverseFunction2(BuiltinFunctions owner, boolean pure) throws calrira.expr.EvaluationException {
       super(pure);
        this.owner = owner;
   }
    protected Expression applyUnary(Environment env, Expression arg) throws calrira.expr.EvaluationException {
        if (arg instanceof StringValue)
            return new StringConstant(calrira.text.TextUtils.reverse(((StringValue) arg).getString()));
        calrira.expr.ArrayExpression arr;

        if (arg instanceof calrira.expr.ArrayExpression)
            arr = (calrira.expr.ArrayExpression) arg;
        else
            arr = calrira.expr.ArrayUtils.toList(arg, env);

        int len = arr.getChildCount();
        // Swapping only the first len / 2 positions reverses the whole array. For 5 elements,
        // indices 0 and 4 swap, then 1 and 3, and the middle index 2 stays put; empty and
        // one-element arrays come back unchanged.
        int half = len / 2;

        for (int i = 0, j = len; i < half; i++) {
            j--;

            Expression tmp = arr.getChild(i);
            arr.setElement(i, arr.getChild(j), env);
            arr.setElement(j, tmp, env);
        }

        return arr;
    }
}
