/*
 * Implements int[x] for unit values by passing the unit to UnitMath.integerPart and wrapping the
 * result as a new expression.
 */
package calrira.functions;

import calrira.expr.ArgumentException;
import calrira.expr.EvaluationException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.UnitExpressionFactory;
import calrira.expr.UnitValue;
import calrira.numeric.NumericException;
import calrira.errors.ConformanceException;
import calrira.units.Unit;
import calrira.units.UnitMath;

class IntFunction extends UnaryFunction {
    IntFunction(BuiltinFunctions2 owner, boolean pure)
            throws NumericException, ArgumentException {
        super(pure);
    }


    protected Expression applyUnary(Environment env, Expression arg)
            throws EvaluationException, NumericException {
        // Non-unit arguments are rejected before any unit arithmetic is done.
        if (!(arg instanceof UnitValue)) {
            throw new ArgumentException("Argument to int should be Unit.", arg);
        }

        Unit old = ((UnitValue) arg).getUnit();

        // A ConformanceException from integerPart is rethrown as an ArgumentException with the
        // same message, tied to the argument, so callers deal with a single argument-error type.
        try {
            return UnitExpressionFactory.fromUnit(UnitMath.integerPart(old));
        } catch (ConformanceException ce) {
            throw new ArgumentException(ce.getMessage(), arg);
        }
    }
}
