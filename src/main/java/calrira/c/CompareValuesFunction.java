package calrira.c;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ExpressionFactory;
import calrira.expr.ExpressionUtils;

/**
 * Built-in compareValues[x, y]: the environment-aware comparison result from
 * ExpressionUtils.compare, wrapped as a Calrira integer.
 */
class CompareValuesFunction extends BinaryFunction
{
    private final BuiltinFunctions owner;
    
    CompareValuesFunction(BuiltinFunctions owner2, boolean parseTimeEvaluate)
    throws ArgumentException
    {
        super(parseTimeEvaluate);
        owner = owner2;
    }

    protected Expression applyTwo(Environment env, Expression a1, Expression a2)
      throws EvaluationException
    {
        //-------- compareValues[x, y]--------
        return ExpressionFactory.makeInteger(
            ExpressionUtils.compare(a1, a2, env));
    }
}
