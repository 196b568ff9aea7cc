/*
 * The two arguments arrive as Conversion values from NumericBinaryFunction; NumberFormatter.gcd
 * computes the result, which is wrapped back as an expression.
 */
package calrira.functions;

import calrira.errors.NotAnIntegerException;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.ExpressionFactory;
import calrira.expr.Expression;
import calrira.numeric.Conversion;
import calrira.numeric.NumberFormatter;

/**
 * The gcd binary function (returns gcd of x and y, iff x and y are
 * dimensionless integers)
 */

class GcdFunction extends NumericBinaryFunction {
    private final BuiltinFunctions2 owner;

    GcdFunction(BuiltinFunctions2 owner, boolean pure) throws ArgumentException {
        super(pure);
        this.owner = owner;
    }

    protected Expression applyNumeric(Environment environment, Conversion arg1, Conversion arg2)
            throws EvaluationException {
        try {
            // For example, gcd[12, 18] gives 6. Only NotAnIntegerException is translated here, and
            // the message below reports it against this function.
            return ExpressionFactory.fromNumber(NumberFormatter.gcd(arg1, arg2));
        } catch (NotAnIntegerException nai) {
            throw new ArgumentException("Arguments to gcd must all be dimensionless integers.",
                    this);
        }
    }
}
