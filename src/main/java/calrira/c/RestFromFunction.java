package calrira.c;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ExpressionUtils;

/**
 * Built-in restFrom[expr, num]: the elements starting from index num, with all checks done in
 * ExpressionUtils.restFrom.
 */
class RestFromFunction extends BinaryFunction
{
    private final BuiltinFunctions owner;
    
    RestFromFunction(BuiltinFunctions owner2, boolean parseTimeEvaluate)
    {
        super(parseTimeEvaluate);
        owner = owner2;
    }

    protected Expression applyTwo(Environment env, Expression a1, Expression a2)
    throws EvaluationException
    {
        //-------- restFrom[expr,num] ---------
        return ExpressionUtils.restFrom(a1, a2, env);
    }
}
