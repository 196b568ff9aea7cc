/*
 * Evaluates toRational[x] by converting the argument with BuiltinFunctions.toReal and wrapping the
 * resulting number back into an expression with ExpressionFactory.fromNumber.
 */
package calrira.functions;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ExpressionFactory;
import calrira.numeric.NumericException;

/** The toRational function. */

class ToRationalFunction extends UnaryFunction {
  private final BuiltinFunctions2 owner;

  ToRationalFunction(BuiltinFunctions2 owner, boolean pure) throws ArgumentException {
    super(pure);
    this.owner = owner;
  }

  protected Expression applyUnary(Environment environment, Expression arg) throws EvaluationException {
    try {
      return ExpressionFactory.fromNumber(BuiltinFunctions.toReal(arg));
    } catch (NumericException ne) {
      // A NumericException from toReal becomes an ArgumentException reported against the argument
      // itself.
      throw new ArgumentException("Argument to toRational[x] must be " + "real, dimensionless " + "number.", arg);
    }
  }
}
