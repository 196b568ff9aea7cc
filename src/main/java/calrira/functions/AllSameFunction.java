/*
 * Answers whether every item of one enumerating argument equals the others, using
 * ExpressionUtils.allEqual under the calling environment. The result is a BooleanExpression, and
 * any failure becomes an ArgumentException naming this function.
 */
package calrira.functions;

import calrira.expr.ArgumentException;
import calrira.expr.BooleanExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionUtils;

/**
 * Returns true if all items in the enumerating expression are equal to
 * each other.
 */
class AllSameFunction extends UnaryFunction {
    private final BuiltinFunctions owner;

    AllSameFunction(BuiltinFunctions owner, boolean pure) throws ArgumentException {
        super(pure);
        this.owner = owner;
    }

    protected Expression applyUnary(Environment env, Expression arg) throws ArgumentException {
        try {
            // Any exception from allEqual, checked or not, is caught below and rewrapped with its
            // text in the message.
            return BooleanExpression.valueOf(ExpressionUtils.allEqual(arg, env));
        } catch (Exception e) {
            throw new ArgumentException("allSame: exception:  " + e, this);
        }
    }
}
