/*
 * Two-argument form grayCode[n, k]: converts both arguments to ints and returns a lazy GrayCode
 * container of n-digit words in base k.
 */
package calrira.functions;

import calrira.errors.NotAnIntegerException;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;

class GrayCodeFunction2 extends BinaryFunction
{
    private final BuiltinFunctions owner;
    
    GrayCodeFunction2(BuiltinFunctions owner, boolean pure)
    throws ArgumentException
    {
        super(pure);
        this.owner = owner;
    }

    protected Expression applyTwo(Environment env, Expression a1, Expression a2)
    throws EvaluationException
    {
        //-------- grayCode[n, k] --------
        try
        {
            int n = BuiltinFunctions.toInt(a1);
            int k = BuiltinFunctions.toInt(a2);
            // No range check is made here; GrayCode enumerates nothing for n < 0 or k < 1, and for
            // grayCode[2, 3] it yields [0,0], [0,1], [0,2], [1,2], [1,1], [1,0], [2,0], and so on.
            return new GrayCode(n, k);
        }
        catch (NotAnIntegerException e)
        {
            throw new ArgumentException("Arguments to grayCode[N, K]" +
              " must both be integers.", this);
        }
    }
}
