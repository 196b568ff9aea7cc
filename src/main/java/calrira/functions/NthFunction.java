/*
 * Implements nth and nth0 by forwarding the container and index unchanged to
 * ExpressionUtils.getNthElement.
 */
package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ExpressionUtils;

/**
 * Built-in nth[expr, num], nth0[expr, num]: indexed access through ExpressionUtils.getNthElement.
 */
class NthFunction extends BinaryFunction
{
    private final BuiltinFunctions owner;
    
    NthFunction(BuiltinFunctions owner, boolean pure)
      throws EvaluationException
    {
        super(pure);
        this.owner = owner;
    }

    /**
     * Index counting and bounds handling are decided entirely by getNthElement, so the nth and
     * nth0 names share exactly the same behaviour here.
     */
    protected Expression applyTwo(Environment env, Expression a1, Expression a2)
    throws EvaluationException
    {
        //-------- nth[expr, num]   ---------
        return ExpressionUtils.getNthElement(a1, a2, env);
    }
}
