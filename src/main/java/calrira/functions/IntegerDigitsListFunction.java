/*
 * integerDigits[x, base]: converts x to a numeric and base to an int, then lets
 * BuiltinFunctions2.toDigitsInBase build the digit list.
 */
package calrira.functions;

import calrira.errors.NotAnIntegerException;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.numeric.NumericArgumentException;
import calrira.numeric.NumericException;

/**
 * The integerDigits binary function (returns the digits of an integer in the
 * specified base.)
 */

class IntegerDigitsListFunction extends BinaryFunction {
    private final BuiltinFunctions2 owner;

    IntegerDigitsListFunction(BuiltinFunctions2 owner, boolean pure) throws ArgumentException {
        super(pure);
        this.owner = owner;
    }

    protected Expression applyTwo(Environment environment, Expression x, Expression base)
            throws EvaluationException {
        try {
            // x is converted before base; a NotAnIntegerException, NumericException or
            // NumericArgumentException from either conversion or the digit step falls through to
            // the single error below, while exceptions of other types propagate.
            return BuiltinFunctions2.toDigitsInBase(BuiltinFunctions.toNumeric(x), BuiltinFunctions.toInt(base));
        } catch (NotAnIntegerException nai) {
        } catch (NumericException ne) {
        } catch (NumericArgumentException ge) {
        }

        // The error names x as the offending expression whichever argument was at fault.
        throw new ArgumentException(
                "Arguments to "
                        + "integerDigits[x, base] must be non-negative, dimensionless "
                        + "integers.",
                x);
    }
}
