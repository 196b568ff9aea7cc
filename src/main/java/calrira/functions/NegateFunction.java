/*
 * Implements the negate built-in for unit-bearing numbers only. The argument's Unit goes through
 * UnitMath.negate and is wrapped again as an expression by UnitExpressionFactory. Any other kind
 * of argument is rejected with an ArgumentException.
 */
package calrira.functions;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.NumericEvaluationException;
import calrira.expr.UnitExpressionFactory;
import calrira.expr.UnitValue;
import calrira.numeric.NumericException;
import calrira.units.Unit;
import calrira.units.UnitMath;

/**
 * The negate function.
 */

class NegateFunction extends UnaryFunction {
    private final BuiltinFunctions2 owner;

    NegateFunction(BuiltinFunctions2 owner, boolean pure)
            throws ArgumentException, NumericEvaluationException {
        super(pure);
        this.owner = owner;
    }

    protected Expression applyUnary(Environment environment, Expression arg) throws EvaluationException {
        // Only a UnitValue is handled. Every other expression, including lists, falls through to
        // the ArgumentException at the end of the method.
        if (arg instanceof UnitValue) {
            Unit n = ((UnitValue) arg).getUnit();

            try {
                return UnitExpressionFactory.fromUnit(UnitMath.negate(n));
            } catch (NumericException ne) {
                // A numeric failure inside UnitMath.negate is reported with the formatted
                // argument, so the message shows the exact call that failed.
                throw new NumericEvaluationException("Error in negate[" + environment.format(arg) + "]:\n  " + ne, this);
            }
        }

        throw new ArgumentException("Argument to negate was not numeric: " + environment.format(arg), arg);
    }
}
