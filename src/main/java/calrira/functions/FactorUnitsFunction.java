/*
 * Unary built-in that accepts only a UnitValue and hands it to
 * ExpressionUtils.unitToScaleAndDimension, returning whatever that produces.
 */
package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.UnitValue;
import calrira.numeric.NumericException;

class FactorUnitsFunction extends UnaryFunction {
    private final BuiltinFunctions owner;

   FactorUnitsFunction(BuiltinFunctions owner, boolean pure) throws calrira.expr.ArgumentException {
       super(pure);
        this.owner = owner;
   }
    protected Expression applyUnary(Environment env, Expression arg) throws calrira.expr.ArgumentException, NumericException, calrira.expr.EvaluationException {
        // Anything that is not a UnitValue, including a plain number, is rejected before the cast
        // below, so the cast cannot fail.
        if (!(arg instanceof calrira.expr.UnitValue))
            throw new calrira.expr.ArgumentException("factorUnits: argument was not a unit.", this);

        return calrira.expr.ExpressionUtils
                .unitToScaleAndDimension((UnitValue) arg);
    }
}
