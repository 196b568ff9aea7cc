/*
 * Binary built-in that asks ExpressionUtils.allEqualTo whether arg1 and arg2 are all equal in the
 * given environment, and returns the answer as a boolean expression.
 */
package calrira.functions;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.BooleanExpression;
import calrira.expr.Expression;

class AllSameFunction2 extends BinaryFunction {
    private final BuiltinFunctions owner;

   AllSameFunction2(BuiltinFunctions owner, boolean pure) throws ArgumentException {
       super(pure);
        this.owner = owner;
   }
    protected Expression applyTwo(Environment env, Expression arg1, Expression arg2) throws ArgumentException {
        try {
            return BooleanExpression.valueOf(calrira.expr.ExpressionUtils.allEqualTo(arg1, arg2, env));
        } catch (Exception e) {
            // Any exception from the comparison, checked or unchecked, is rewrapped as an
            // ArgumentException that names this function.
            throw new ArgumentException("allSame: exception:  " + e, this);
        }
    }
}
