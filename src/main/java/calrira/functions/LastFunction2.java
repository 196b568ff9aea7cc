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
    
    LastFunction2(BuiltinFunctions owner2, boolean pure)
      throws EvaluationException
    {
        super(pure);
        owner = owner2;
    }

    protected Expression applyUnary(Environment env, Expression a1)
    throws EvaluationException
    {
        //-------- last[expr]   ---------
        return ExpressionUtils.getLastElement(a1, env);
    }
}
