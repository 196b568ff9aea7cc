package calrira.c;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ExpressionUtils;

/**
 * Built-in firstElement[expr]: delegates to ExpressionUtils.firstElement.
 */
class FirstElementFunction extends UnaryFunction
{
    private final BuiltinFunctions owner;
    
    FirstElementFunction(BuiltinFunctions owner2, boolean parseTimeEvaluate)
      throws EvaluationException
    {
        super(parseTimeEvaluate);
        owner = owner2;
    }

    protected Expression applyOne(Environment env, Expression a1)
    throws EvaluationException
    {
        //-------- firstElement[expr]   ---------
        return ExpressionUtils.firstElement(a1, env);
    }
}
