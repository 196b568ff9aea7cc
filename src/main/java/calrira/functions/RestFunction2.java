package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ExpressionUtils;

/**
 * Built-in rest[expr, num]: the elements starting from index num, with all checks done in
 * ExpressionUtils.getRestFrom.
 */
class RestFunction2 extends BinaryFunction
{
    private final BuiltinFunctions owner;
    
    RestFunction2(BuiltinFunctions owner, boolean pure)
    {
        super(pure);
        this.owner = owner;
    }

    /**
     * Neither argument is checked here; ExpressionUtils.getRestFrom receives both as given and
     * reports any bad container or index.
     */
    protected Expression applyTwo(Environment env, Expression a1, Expression a2)
    throws EvaluationException
    {
        //-------- rest[expr,num] ---------
        return ExpressionUtils.getRestFrom(a1, a2, env);
    }
}
