/*
 * Returns integerDigits[x], the base-10 digits of x, by converting the argument with toNumeric and
 * passing it to BuiltinFunctions2.toDigitsInBase with base 10.
 */
package calrira.functions;

import calrira.errors.NotAnIntegerException;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.numeric.NumericArgumentException;
import calrira.numeric.NumericException;

/**
 * The integerDigits function (returns the base-10 digits of an integer.)
 */

class IntegerDigitsFunction extends UnaryFunction {
  private final BuiltinFunctions2 owner;

  IntegerDigitsFunction(BuiltinFunctions2 owner, boolean pure) throws ArgumentException {
    super(pure);
    this.owner = owner;
  }

  protected Expression applyUnary(Environment environment, Expression expr) throws EvaluationException {
    try {
      // Three failure types (non-integer, numeric, and bad numeric argument) are all caught and
      // fall through to one shared error.
      return BuiltinFunctions2.toDigitsInBase(BuiltinFunctions.toNumeric(expr), 10);
    } catch (NotAnIntegerException nai) {
    } catch (NumericException ne) {
    } catch (NumericArgumentException ge) {
    }

    // Reported against the argument expression rather than the function.
    throw new ArgumentException(
        "Argument to integerDigits[x] must be a non-negative, "
            + "dimensionless integer.",
        expr);
  }
}
