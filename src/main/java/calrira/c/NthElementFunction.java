package calrira.c;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ExpressionUtils;

/**
 * Built-in nthElement[expr, num]: indexed access through ExpressionUtils.nthElement.
 */
class NthElementFunction extends BinaryFunction
{
    private final BuiltinFunctions owner;
    
    NthElementFunction(BuiltinFunctions owner2, boolean parseTimeEvaluate)
      throws EvaluationException
    {
        super(parseTimeEvaluate);
        owner = owner2;
    }

    protected Expression applyTwo(Environment env, Expression a1, Expression a2)
    throws EvaluationException
    {
        //-------- nthElement[expr, num]   ---------
        return ExpressionUtils.nthElement(a1, a2, env);
    }
}
