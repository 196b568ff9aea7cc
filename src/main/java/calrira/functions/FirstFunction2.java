/*
 * A one-argument built-in whose result is whatever ExpressionUtils.firstOf gives for the argument;
 * the constructor only keeps the BuiltinFunctions instance it is passed.
 */
package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ExpressionUtils;

/**
 * Built-in first[expr]: delegates to ExpressionUtils.firstOf.
 */
class FirstFunction2 extends UnaryFunction
{
    private final BuiltinFunctions owner;
    
    FirstFunction2(BuiltinFunctions owner, boolean pure)
      throws EvaluationException
    {
        super(pure);
        this.owner = owner;
    }

    /**
     * The environment is forwarded unchanged, so firstOf works in the caller's context.
     */
    protected Expression applyUnary(Environment env, Expression a1)
    throws EvaluationException
    {
        //-------- first[expr]   ---------
        return ExpressionUtils.firstOf(a1, env);
    }
}
