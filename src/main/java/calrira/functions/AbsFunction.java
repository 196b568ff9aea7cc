/*
 * Implements the abs builtin. It accepts only a unit-valued argument and passes that argument's
 * unit through UnitMath.abs. It then returns either the original expression or a new one built
 * from the resulting unit.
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

class AbsFunction extends UnaryFunction {
    AbsFunction(BuiltinFunctions2 owner, boolean pure)
            throws ArgumentException, NumericException {
        super(pure);
    }


    protected Expression applyUnary(Environment env, Expression arg)
            throws EvaluationException, NumericException {
        if (!(arg instanceof UnitValue)) {
            throw new ArgumentException("Argument to abs should be Unit.",
                    arg);
        }

        Unit old = ((UnitValue) arg).getUnit();
        Unit ret = UnitMath.abs(old);

        // When UnitMath.abs hands back the very same Unit object, the unchanged argument
        // expression is returned, so no new expression is built.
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
