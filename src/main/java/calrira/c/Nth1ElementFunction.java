package calrira.c;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ExpressionUtils;

/**
 * Built-in nth1Element[expr, num]: indexed access through ExpressionUtils.nth1Element.
 */
class Nth1ElementFunction extends BinaryFunction
{
    private final BuiltinFunctions owner;
    
    Nth1ElementFunction(BuiltinFunctions owner2, boolean parseTimeEvaluate)
      throws EvaluationException
    {
        super(parseTimeEvaluate);
        owner = owner2;
    }

    protected Expression applyTwo(Environment env, Expression a1, Expression a2)
    throws EvaluationException
    {
        //-------- nth1Element[expr, num]   ---------
        return ExpressionUtils.nth1Element(a1, a2, env);
    }
}
