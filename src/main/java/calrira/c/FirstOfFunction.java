package calrira.c;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ExpressionUtils;

/**
 * Built-in firstOf[expr]: delegates to ExpressionUtils.firstOf.
 */
class FirstOfFunction extends UnaryFunction
{
    private final BuiltinFunctions owner;
    
    FirstOfFunction(BuiltinFunctions owner2, boolean parseTimeEvaluate)
      throws EvaluationException
    {
        super(parseTimeEvaluate);
        owner = owner2;
    }

    protected Expression applyOne(Environment env, Expression a1)
    throws EvaluationException
    {
        //-------- firstOf[expr]   ---------
        return ExpressionUtils.firstOf(a1, env);
    }
}
