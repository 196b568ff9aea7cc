/*
 * Implements arg[x]. A unit-valued argument has its unit passed to UnitMath.arg, and the result is
 * wrapped in a new expression; any other argument is rejected with an ArgumentException.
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

class ArgFunction extends UnaryFunction {
    ArgFunction(BuiltinFunctions2 owner, boolean pure)
            throws ArgumentException, NumericException {
        super(pure);
    }


    protected Expression applyUnary(Environment env, Expression arg)
            throws EvaluationException, NumericException {
        if (!(arg instanceof UnitValue)) {
            throw new ArgumentException("Argument to arg[x] should be Unit.",
                    arg);
        }

        Unit u = ((UnitValue) arg).getUnit();
        // Unlike abs or magnitude, no identity check is made here, so a new expression is built on
        // every call, even when the unit comes back unchanged.
        return UnitExpressionFactory.fromUnit(UnitMath.arg(u));
    }

    /*
     * This function is pure -- return the same output for the same
     * input.
     */
    public boolean isPure() {
        return true;
    }
}
