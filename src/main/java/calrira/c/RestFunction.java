package calrira.c;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ExpressionUtils;

/**
 * Built-in rest[expr]: all elements except the first, delegated to ExpressionUtils.rest.
 */
class RestFunction extends UnaryFunction
{
    private final BuiltinFunctions owner;
    
    RestFunction(BuiltinFunctions owner2, boolean parseTimeEvaluate)
    {
        super(parseTimeEvaluate);
        owner = owner2;
    }

    protected Expression applyOne(Environment env, Expression a1)
    throws EvaluationException
    {
        //-------- rest[expr] ---------
        return ExpressionUtils.rest(a1, env);
    }
}
