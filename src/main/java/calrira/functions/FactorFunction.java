/*
 * Implements factor[num] with the same guards as factorFlat. A unit value that is dimensionless,
 * integer and strictly positive is passed to Factorizer.factor, and anything else ends in one
 * ArgumentException.
 */
package calrira.functions;

import calrira.expr.ArgumentException;
import calrira.expr.EvaluationException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.UnitValue;
import calrira.numeric.Conversion;
import calrira.numeric.Number;
import calrira.units.Unit;
import calrira.units.UnitMath;

class FactorFunction extends UnaryFunction {
    FactorFunction(BuiltinFunctions2 owner, boolean pure)
            throws ArgumentException {
        super(pure);
    }

    // Methods to support the built-in functions

    /**
     * Factor a positive integer.
     */
    protected Expression applyUnary(Environment env, Expression arg)
            throws EvaluationException {
        // A non-unit argument gets its own message here; a unit that fails any later test reaches
        // the error at the end.
        if (!(arg instanceof UnitValue))
            throw new ArgumentException("Argument to factor[num] should " +
                    "be a positive integer.", arg);

        Unit unit = ((UnitValue) arg).getUnit();

        if (UnitMath.isDimensionless(unit)) {
            Conversion u = unit.getScale();

            if (u.isInteger()) {
                Number n = (Number) u;

                // signum() > 0 rejects 0 and negatives, so factor[-6] ends in the error below.
                if (n.signum() > 0) {
                    return Factorizer.factor(n);
                }
            }
        }

        throw new ArgumentException("Argument to factor[num] must be a positive, dimensionless integer.", arg);
    }
}
