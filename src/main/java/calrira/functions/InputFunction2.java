package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.StringConstant;
import calrira.expr.UndefinedValue;

/**
 * input[prompt] -- ask the user for a line of input, with no default.
 * Cancelling gives undefined.
 */
class InputFunction2 extends UnaryFunction
{
    InputFunction2(BuiltinFunctions owner, boolean pure)
    {
        super(pure);
    }

    protected Expression applyUnary(Environment env, Expression prompt)
    {
        // The prompt is formatted to text first, and an empty string goes as the second argument.
        String result = env.input(env.format(prompt), "");
        // A null result means the user cancelled, which maps to undefined, so cancelling stays
        // distinct from entering an empty line.
        if (result != null)
            return new StringConstant(result);
        else
            return UndefinedValue.UNDEFINED;
    }
}
