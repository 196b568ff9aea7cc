/*
 * Implements grayCode[x] by wrapping the argument in a new GrayCode expression, which does all the
 * work.
 */
package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;

class GrayCodeFunction extends UnaryFunction
{
    private final BuiltinFunctions owner;
    
    GrayCodeFunction(BuiltinFunctions owner, boolean pure)
    {
        super(pure);
        this.owner = owner;
    }

    /**
     * No type check is made here; whatever a1 is goes into GrayCode.
     */
    protected Expression applyUnary(Environment env, Expression a1)
    throws EvaluationException
    {
        //-------- grayCode --------
        return new GrayCode(a1);
    }
}
