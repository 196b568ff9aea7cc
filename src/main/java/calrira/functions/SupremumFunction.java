/*
 * Implements supremum for unit values and date expressions, delegating to UnitMath.supremum or
 * DateFormatter.supremum. Each branch returns the original expression when the helper gives back
 * the identical object, and wraps the result in a new expression otherwise. Any other argument
 * type throws an ArgumentException.
 */
package calrira.functions;

import calrira.expr.ArgumentException;
import calrira.expr.EvaluationException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.UnitExpressionFactory;
import calrira.expr.UnitValue;
import calrira.expr.DateExpression;
import calrira.date.DateFormatter;
import calrira.date.DateValue;
import calrira.numeric.NumericException;
import calrira.units.Unit;
import calrira.units.UnitMath;

class SupremumFunction extends UnaryFunction {
    SupremumFunction(BuiltinFunctions2 owner, boolean pure)
            throws ArgumentException {
        super(pure);
    }


    protected Expression applyUnary(Environment env, Expression arg)
            throws EvaluationException, NumericException {
        if (arg instanceof UnitValue) {
            Unit old = ((UnitValue) arg).getUnit();
            Unit ret = UnitMath.supremum(old);

            // Identity, not equality, is compared, so an equal but distinct Unit still produces a
            // new expression.
            if (ret == old) {
                return arg;
            } else {
                return UnitExpressionFactory.fromUnit(ret);
            }

        } else if (arg instanceof DateExpression) {
            DateValue old = ((DateExpression) arg).getDate();

            DateValue ret = DateFormatter.supremum(old);

            // For dates, the identity test decides whether the DateExpression is reused, mirroring
            // the unit branch above.
            if (ret == old)
                return arg;
            else
                return new DateExpression(ret);
        }

        throw new ArgumentException("Argument to supremum should be Unit " +
                "or Date.", arg);
    }

    /*
      This function is pure -- return the same output for the same input.
    */
    public boolean isPure() {
        return true;
    }
}
