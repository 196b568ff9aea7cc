/*
 * Implements last[expr] by passing the argument and environment straight to
 * ExpressionUtils.getLastElement and returning its result.
 */
package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ExpressionUtils;

/**
 * Built-in last[expr]: the last element, from ExpressionUtils.getLastElement.
 */
class LastFunction2 extends UnaryFunction
{
    private final BuiltinFunctions owner;
    
    LastFunction2(BuiltinFunctions owner, boolean pure)
      throws EvaluationException
    {
        super(pure);
        this.owner = owner;
    }

    /**
     * Nothing here catches errors, so any EvaluationException raised by getLastElement reaches the
     * caller unchanged.
     */
    protected Expression applyUnary(Environment env, Expression a1)
    throws EvaluationException
    {
        //-------- last[expr]   ---------
        return ExpressionUtils.getLastElement(a1, env);
    }
}
