/*
 * Implements rangeOf[a], accepting only ArrayExpression arguments and returning whatever
 * ArrayUtils.indexRange computes for them with the environment.
 */
package calrira.functions;

import calrira.expr.ArgumentException;
import calrira.expr.ArrayExpression;
import calrira.expr.ArrayUtils;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;

class RangeOfFunction extends UnaryFunction
{
    private final BuiltinFunctions owner;
    
    RangeOfFunction(BuiltinFunctions owner, boolean pure)
    throws ArgumentException
    {
        super(pure);
        this.owner = owner;
    }

    /**
     * The error names the argument's type through getTypeName instead of formatting its value, and
     * it is attached to the argument itself rather than to this function.
     */
    protected Expression applyUnary(Environment env, Expression a1)
    throws EvaluationException
    {
        //-------- rangeOf[a] --------

        if (a1 instanceof ArrayExpression)
        {
              return ArrayUtils.indexRange(
                  (ArrayExpression) a1, env);
        }
        else
            throw new ArgumentException(
                "Argument to rangeOf[x] must be an array.  " +
                "Argument was of type " + a1.getTypeName(),
                a1);
    }
}
