/*
 * Implements gcd over a list: the argument is turned into a list, each element into an integer,
 * and Number.gcdOf combines them into one numeric result.
 */
package calrira.functions;

import calrira.expr.ArgumentException;
import calrira.expr.ArrayUtils;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.ExpressionFactory;
import calrira.expr.Expression;
import calrira.numeric.Number;

/**
 * The gcd array function (returns gcd of an array of dimensionless integers,
 * arguments are in array)
 */

class GcdIntegerFunction extends UnaryFunction {
    private final BuiltinFunctions2 owner;

    GcdIntegerFunction(BuiltinFunctions2 owner, boolean pure) throws ArgumentException {
        super(pure);
        this.owner = owner;
    }

    protected Expression applyUnary(Environment environment, Expression arg) throws EvaluationException {
        try {
            return ExpressionFactory.fromNumber(Number.gcdOf(
                    ArrayUtils.getCalriraIntegerArray(ArrayUtils.toList(arg, environment), environment)));
        } catch (EvaluationException e) {
            // Any EvaluationException from the list, integer or gcd step ends here and is replaced
            // by this message, which names the function rather than the argument; the original
            // exception is not attached.
            throw new ArgumentException("Arguments to gcd[array] must be integers.", this);
        }
    }
}
