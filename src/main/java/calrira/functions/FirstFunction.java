/*
 * Implements first[expr, num], returning a FirstElements built from a container expression and the
 * count converted by BuiltinFunctions.toNumeric.
 */
package calrira.functions;

import calrira.errors.NotAnIntegerException;
import calrira.expr.ArgumentException;
import calrira.expr.ContainerExpression;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;

class FirstFunction extends BinaryFunction
{
    private final BuiltinFunctions owner;
    
    FirstFunction(BuiltinFunctions owner, boolean pure)
    throws ArgumentException
    {
        super(pure);
        this.owner = owner;
    }

    protected Expression applyTwo(Environment env, Expression a1, Expression a2)
    throws EvaluationException
    {
        //-------- first[expr, num]   ---------
        try
        {
            // Only a ContainerExpression qualifies. Any other first argument skips the return and
            // reaches the throw below, as does a count that toNumeric rejects with
            // NotAnIntegerException, so both faults share one message.
            if (a1 instanceof ContainerExpression)
                return new FirstElements(
                    (ContainerExpression) a1, BuiltinFunctions.toNumeric(a2));
        }
        catch (NotAnIntegerException e)
        {  } // Fall through to error case

        throw new ArgumentException("Arguments to first[expr, num] " +
                                    "must be [enumerating expression, int]", this);
    }
}
