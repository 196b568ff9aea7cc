/*
 * Implements nth1 by forwarding the container and index unchanged to
 * ExpressionUtils.getNth1Element.
 */
package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ExpressionUtils;

/**
 * Built-in nth1[expr, num]: indexed access through ExpressionUtils.getNth1Element.
 */
class Nth1Function extends BinaryFunction
{
    private final BuiltinFunctions owner;
    
    Nth1Function(BuiltinFunctions owner, boolean pure)
      throws EvaluationException
    {
        super(pure);
        this.owner = owner;
    }

    /**
     * All lookup rules belong to getNth1Element, including how the index is counted and what an
     * out-of-range index does. This method adds no checks of its own.
     */
    protected Expression applyTwo(Environment env, Expression a1, Expression a2)
    throws EvaluationException
    {
        //-------- nth1[expr, num]   ---------
        return ExpressionUtils.getNth1Element(a1, a2, env);
    }
}
