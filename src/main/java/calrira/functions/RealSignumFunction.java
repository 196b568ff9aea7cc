/*
 * Returns the real part of the argument's scale as a number only when isLong reports true for it,
 * and UNDEFINED otherwise; the argument is first converted with BuiltinFunctions.toUnit.
 */
package calrira.functions;

import calrira.numeric.Conversion;
import calrira.numeric.NumberFormatter;
import calrira.numeric.NumericException;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.ExpressionFactory;
import calrira.expr.Expression;
import calrira.expr.UndefinedValue;
import calrira.units.Unit;

class RealSignumFunction extends UnaryFunction {
    private final BuiltinFunctions2 owner;

    RealSignumFunction(BuiltinFunctions2 owner, boolean pure) throws NumericException {
        super(pure);

        this.owner = owner;
    }

    protected Expression applyUnary(Environment env, Expression arg) throws EvaluationException, NumericException {
      try {
          final Unit u = BuiltinFunctions.toUnit(arg);
          Conversion c = NumberFormatter.realPart(u.getScale());

          // A real part for which isLong is false falls through to UNDEFINED rather than raising
          // an error.
          if (c.isLong())
            return(ExpressionFactory.fromNumber(c));

          return(UndefinedValue.UNDEFINED);
      } catch (ArgumentException ae) {
          // ArgumentException from toUnit is swallowed, so non-numeric input yields UNDEFINED
          // rather than an error.
          return(UndefinedValue.UNDEFINED);
      }
    }
}
