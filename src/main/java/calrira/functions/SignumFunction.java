/*
 * Converts the argument to a unit with BuiltinFunctions.toUnit, lets UnitMath.signum produce a
 * unit from it, and wraps that unit back into an expression with UnitExpressionFactory.
 */
package calrira.functions;

import calrira.numeric.NumericException;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.UnitExpressionFactory;
import calrira.units.Unit;
import calrira.units.UnitMath;

class SignumFunction extends UnaryFunction {

    private final BuiltinFunctions2 owner;

  /**
   * Create a new signum function.
   */
    SignumFunction(BuiltinFunctions2 owner, boolean pure) throws NumericException, ArgumentException {
        super(pure);

        this.owner = owner;
    }

    protected Expression applyUnary(Environment env, Expression arg) throws EvaluationException, NumericException {
          // Unlike the real-part variant, conversion errors here are not caught and propagate to
          // the caller.
          Unit u = BuiltinFunctions.toUnit(arg);
          return(UnitExpressionFactory.fromUnit(UnitMath.signum(u)));
    }
}
