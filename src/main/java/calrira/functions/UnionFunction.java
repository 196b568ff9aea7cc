package calrira.functions;

import calrira.date.DateFormatter;
import calrira.errors.ConformanceException;
import calrira.expr.ArgumentException;
import calrira.expr.DateExpression;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.LazyEvaluator;
import calrira.expr.MappedExpression;
import calrira.expr.UnitExpressionFactory;
import calrira.expr.UnitValue;
import calrira.numeric.NumericException;
import calrira.units.UnitMath;

/**
 *  This implements a function which returns the union of two sets, of two
 *  conformal units, or of two dates.
 */
class UnionFunction extends BinaryFunction {
  private final BuiltinFunctions owner;

  UnionFunction(BuiltinFunctions owner, boolean pure) throws EvaluationException {
    super(pure);
    this.owner = owner;
  }

  protected Expression applyTwo(Environment env, Expression arg1, Expression arg2)
          throws EvaluationException {
    // If both of them are sets
    if ((arg1 instanceof MappedExpression) && (arg2 instanceof MappedExpression))
      return LazyEvaluator.union((MappedExpression) arg1,
        (MappedExpression) arg2,
        env);
    else { // One of our arguments isn't a set.
      // Both arguments must be of the same kind; a unit paired with a date falls through to the
      // final error.
      try {
        // They may be units or dates now, which we can handle.
        if ((arg1 instanceof UnitValue) &&
                (arg2 instanceof UnitValue)) {
          return UnitExpressionFactory.fromUnit(UnitMath.union(((UnitValue) arg1).getUnit(),
            ((UnitValue) arg2).getUnit()));
        } else if ((arg1 instanceof DateExpression) &&
                (arg2 instanceof DateExpression)) {
          return new DateExpression(DateFormatter.union(((DateExpression) arg1).getDate(),
            ((DateExpression) arg2).getDate()));
        }

      } catch (NumericException ine) {
        // Numeric failures are reported as argument errors that include both formatted arguments.
        throw new ArgumentException("Arguments to union[" + env.format(arg1) + ", " +
                env.format(arg2) + "] caused NumericException:\n  " + ine, this);
      } catch (ConformanceException ce) {
        // Units of different dimensions cannot be joined, so they are reported as not conformal.
        throw new ArgumentException("Arguments to union[" + env.format(arg1) + ", " +
                env.format(arg2) + "] were not conformal:\n  " + ce, this);
      }

      // Couldn't match anything.
      throw new ArgumentException("Arguments to union[a,b] must both be sets or both conformal units.  Arguments were " +
              env.format(arg1) + " and " + env.format(arg2) + ".", this);
    }
  }
}
