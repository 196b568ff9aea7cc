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
    
    ConcatFunction(BuiltinFunctions owner2, boolean pure)
      throws EvaluationException
    {
        super(pure);
        owner = owner2;
    }

    protected Expression applyTwo(Environment env, Expression a1, Expression a2)
    throws EvaluationException
    {
        //-------- concat[a1, a2] ---------
        return ArrayUtils.concat(a1, a2, env);
    }
}
