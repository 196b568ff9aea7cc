package calrira.c;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.StringConstant;

/**
 * Built-in toString[x]: formats any expression as a Calrira string constant. No argument type is
 * rejected here.
 */
class ToStringFunction extends UnaryFunction
{
    private final BuiltinFunctions owner;
    
    ToStringFunction(BuiltinFunctions owner2, boolean parseTimeEvaluate)
    throws EvaluationException
    {
        super(parseTimeEvaluate);
        owner = owner2;
    }

    protected Expression applyOne(Environment env, Expression a1)
    throws EvaluationException
    {
        // Conversion is left to ToStringConverter, which receives the environment for formatting.
        return new StringConstant(ToStringConverter.convert(a1, env));
    }
}
