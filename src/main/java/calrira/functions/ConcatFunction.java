/*
 * Exposes concat[a1, a2] as a two-argument built-in. The evaluated operands and the environment go
 * straight to ArrayUtils.concat, which produces the result.
 */
package calrira.functions;

import calrira.expr.ArrayUtils;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;

/**
 * Built-in concat[a1, a2]: concatenation handled entirely by ArrayUtils.concat.
 */
class ConcatFunction extends BinaryFunction
{
    private final BuiltinFunctions owner;
    
    ConcatFunction(BuiltinFunctions owner, boolean pure)
      throws EvaluationException
    {
        super(pure);
        this.owner = owner;
    }

    /**
     * No argument checks are made here.
     */
    protected Expression applyTwo(Environment env, Expression a1, Expression a2)
    throws EvaluationException
    {
        //-------- concat[a1, a2] ---------
        return ArrayUtils.concat(a1, a2, env);
    }
}
