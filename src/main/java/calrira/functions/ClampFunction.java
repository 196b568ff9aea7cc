/*
 * Evaluates clamp[num, min, max] over units: the three arguments are converted with
 * BuiltinFunctions.toUnit, UnitMath.clamp does the work, and the result is wrapped back into an
 * expression. Each kind of failure is rethrown as its own evaluation exception.
 */
package calrira.functions;

import calrira.errors.ConformanceException;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EvaluationConformanceException;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.NumericEvaluationException;
import calrira.expr.UnitExpressionFactory;
import calrira.numeric.NumericException;
import calrira.units.Unit;
import calrira.units.UnitMath;

/** The clamp[num, min, max] function. */

class ClampFunction extends TernaryFunction {
    private final BuiltinFunctions2 owner;

    ClampFunction(BuiltinFunctions2 owner, boolean pure) throws EvaluationConformanceException, NumericEvaluationException,
            ArgumentException {
        super(pure);
        this.owner = owner;
    }

    @Override
    protected Expression applyTernary(Environment environment, Expression arg1, Expression arg2, Expression arg3)
            throws EvaluationException {
        try {
            // Conversion runs in argument order, so a bad num fails first.
            Unit n = BuiltinFunctions.toUnit(arg1);
            Unit min = BuiltinFunctions.toUnit(arg2);
            Unit max = BuiltinFunctions.toUnit(arg3);

            try {
                return UnitExpressionFactory.fromUnit(UnitMath.clamp(n, min, max));
            } catch (ConformanceException ce) {
                // UnitMath.clamp found the units not conformal; the original exception goes along
                // as the cause.
                throw new EvaluationConformanceException("Arguments to clamp must be conformal.", ce, this, environment);
            } catch (NumericException ne) {
                throw new NumericEvaluationException("clamp[num, min, max]:  numeric exception " + ne, this);
            }
        } catch (ArgumentException ae) {
            // A failed toUnit conversion is reported against the function, not the offending
            // argument.
            throw new ArgumentException("Arguments to clamp must all be conformal units.", this);
        }
    }
}
