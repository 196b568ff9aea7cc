/*
 * Implements approxLog2 for dimensionless numbers. The argument's unit scale is handed to
 * NumberFormatter.approxLog2, and the result is wrapped as a plain number expression.
 */
package calrira.functions;

import calrira.expr.ArgumentException;
import calrira.expr.EvaluationException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionFactory;
import calrira.expr.UnitValue;
import calrira.numeric.NumericException;
import calrira.units.Unit;
import calrira.units.UnitMath;
import calrira.numeric.NumberFormatter;

class ApproxLog2Function extends UnaryFunction {
    ApproxLog2Function(BuiltinFunctions2 owner, boolean pure)
            throws ArgumentException, NumericException {
        super(pure);
    }


    protected Expression applyUnary(Environment env, Expression arg)
            throws EvaluationException, NumericException {
        if (!(arg instanceof UnitValue))
            throw new ArgumentException("Argument to approxLog2 should be a " +
                    "dimensionless number.", arg);

        Unit u = ((UnitValue) arg).getUnit();

        // A non-unit argument and a unit that has dimensions both end in the same
        // ArgumentException, so callers see one message for either failure.
        if ((UnitMath.isDimensionless(u))) {
            return ExpressionFactory.fromNumber(NumberFormatter.approxLog2(u.getScale()));
        }

        throw new ArgumentException("Argument to approxLog2 should be a " +
                "dimensionless number.", arg);
    }
}
