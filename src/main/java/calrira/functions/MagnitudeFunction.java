/*
 * Implements magnitude for unit values, following the same pattern as abs and mignitude. The unit
 * is passed to UnitMath.magnitude and the result is returned as an expression; non-unit arguments
 * are rejected by an ArgumentException.
 */
package calrira.functions;

import calrira.expr.ArgumentException;
import calrira.expr.EvaluationException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.UnitExpressionFactory;
import calrira.expr.UnitValue;
import calrira.numeric.NumericException;
import calrira.units.Unit;
import calrira.units.UnitMath;

class MagnitudeFunction extends UnaryFunction {
    MagnitudeFunction(BuiltinFunctions2 owner, boolean pure)
            throws ArgumentException, NumericException {
        super(pure);
    }


    protected Expression applyUnary(Environment env, Expression arg)
            throws EvaluationException, NumericException {
        if (!(arg instanceof UnitValue)) {
            throw new ArgumentException("Argument to magnitude should be Unit.",
                    arg);
        }

        Unit old = ((UnitValue) arg).getUnit();
        Unit ret = UnitMath.magnitude(old);

        // If UnitMath.magnitude returns the same Unit object, the original argument expression is
        // reused rather than rebuilt from the unit.
        if (ret == old) {
            return arg;
        } else {
            return UnitExpressionFactory.fromUnit(ret);
        }
    }

    /*
      This function is pure -- return the same output for the same input.
    */
    public boolean isPure() {
        return true;
    }
}
