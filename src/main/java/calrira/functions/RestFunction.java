/*
 * Implements rest[expr] as a single delegation to ExpressionUtils.getRest with the environment,
 * performing no type checks of its own.
 */
package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ExpressionUtils;

/**
 * Built-in rest[expr]: all elements except the first, delegated to ExpressionUtils.getRest.
 */
class RestFunction extends UnaryFunction
{
    private final BuiltinFunctions owner;
    
    RestFunction(BuiltinFunctions owner, boolean pure)
    {
        super(pure);
        this.owner = owner;
    }

    /**
     * Any EvaluationException from getRest passes straight to the caller.
     */
    protected Expression applyUnary(Environment env, Expression a1)
    throws EvaluationException
    {
        //-------- rest[expr] ---------
        return ExpressionUtils.getRest(a1, env);
    }
}
