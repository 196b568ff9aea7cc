/*
 * Returns lcm[x, y] for two integer Conversion values by casting them to Number and calling
 * Number.lcm, then wrapping the result as an expression.
 */
package calrira.functions;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.ExpressionFactory;
import calrira.expr.Expression;
import calrira.numeric.Conversion;
import calrira.numeric.Number;

/**
 * The lcm binary function (returns lcm of x and y, iff x and y are dimensionless
 * integers)
 */

class LcmFunction extends NumericBinaryFunction {
    private final BuiltinFunctions2 owner;

    LcmFunction(BuiltinFunctions2 owner, boolean pure) throws ArgumentException {
        super(pure);
        this.owner = owner;
    }

    protected Expression applyNumeric(Environment environment, Conversion arg1, Conversion arg2)
            throws EvaluationException {
        // Both must be integers; for instance lcm[4, 6] gives 12, while a non-integer operand goes
        // straight to the ArgumentException without calling lcm.
        if (arg1.isInteger() && arg2.isInteger()) {
            return ExpressionFactory
                    .fromNumber(Number.lcm(((Number) arg1), (Number) arg2));
        } else {
            throw new ArgumentException("Arguments to lcm[x,y] must both be integers.", this);
        }
    }
}
