/*
 * Delegates last[expr, num] to ExpressionUtils.getLastN with both arguments and the environment. A
 * NotAnIntegerException from that call becomes an ArgumentException that shows the count as the
 * environment formats it.
 */
package calrira.functions;

import calrira.errors.NotAnIntegerException;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ExpressionUtils;

/**
 * Built-in last[expr, num]: the last num elements, computed by ExpressionUtils.getLastN.
 */
class LastFunction extends BinaryFunction
{
    private final BuiltinFunctions owner;
    
    LastFunction(BuiltinFunctions owner, boolean pure)
      throws EvaluationException
    {
        super(pure);
        this.owner = owner;
    }

    protected Expression applyTwo(Environment env, Expression a1, Expression a2)
    throws EvaluationException
    {
        //-------- last[expr, num]   ---------
        try
        {
            // Only NotAnIntegerException is translated; any other EvaluationException from
            // getLastN reaches the caller unchanged.
            return ExpressionUtils.getLastN(a1, a2, env);
        }
        catch (NotAnIntegerException e)
        {
            throw new ArgumentException(
                "Second argument to last[expr, num] must be an " +
                "integer.  Value was " + env.format(a2), this);
        }
    }
}
