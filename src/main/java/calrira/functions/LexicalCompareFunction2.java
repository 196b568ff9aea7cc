/*
 * Implements compareValues[x, y] by passing both arguments and the environment to
 * ExpressionUtils.compareValues. Its int result is returned as an integer expression through
 * ExpressionFactory.fromInt.
 */
package calrira.functions;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ExpressionFactory;
import calrira.expr.ExpressionUtils;

/**
 * Built-in compareValues[x, y]: the environment-aware comparison result from
 * ExpressionUtils.compareValues, wrapped as a Calrira integer.
 */
class LexicalCompareFunction2 extends BinaryFunction
{
    private final BuiltinFunctions owner;
    
    LexicalCompareFunction2(BuiltinFunctions owner, boolean pure)
    throws ArgumentException
    {
        super(pure);
        this.owner = owner;
    }

    /**
     * Nothing here catches errors, so any EvaluationException from compareValues reaches the
     * caller without a compareValues-specific message.
     */
    protected Expression applyTwo(Environment env, Expression a1, Expression a2)
      throws EvaluationException
    {
        //-------- compareValues[x, y]--------
        return ExpressionFactory.fromInt(
            ExpressionUtils.compareValues(a1, a2, env));
    }
}
