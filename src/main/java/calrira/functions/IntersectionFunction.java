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
import calrira.expr.UndefinedValue;
import calrira.expr.UnitExpressionFactory;
import calrira.expr.UnitValue;
import calrira.numeric.NumericException;
import calrira.units.UnitMath;

/**
 *  This implements a function which returns the intersection of two sets, of
 *  two conformal units, or of two dates.
 */
class IntersectionFunction extends BinaryFunction {
  private final BuiltinFunctions owner;

  IntersectionFunction(BuiltinFunctions owner, boolean pure) throws EvaluationException {
    super(pure);
    this.owner = owner;
  }

  protected Expression applyTwo(Environment env, Expression arg1, Expression arg2)
          throws EvaluationException {
    // If both of them are sets
    if ((arg1 instanceof MappedExpression) && (arg2 instanceof MappedExpression))
      return LazyEvaluator.intersection((MappedExpression) arg1,
        (MappedExpression) arg2,
        env);
    else { // One of our arguments isn't a set.
      // Units and dates are handled only when both arguments are of the same kind.
      try {
        // They may be units or dates now, which we can handle.
        if ((arg1 instanceof UnitValue) &&
                (arg2 instanceof UnitValue)) {
          return UnitExpressionFactory.fromUnit(UnitMath.intersection(((UnitValue) arg1).getUnit(),
            ((UnitValue) arg2).getUnit()));
        } else if ((arg1 instanceof DateExpression) &&
                (arg2 instanceof DateExpression)) {
          return new DateExpression(DateFormatter.intersection(((DateExpression) arg1).getDate(),
              ((DateExpression) arg2).getDate()));
        }
      } catch (NumericException ine) {
          // A numeric failure gives an undefined result.
          return UndefinedValue.UNDEFINED;
      } catch (ConformanceException ce) {
        // Units of different dimensions have no intersection and are reported as an argument
        // error.
        throw new ArgumentException("Arguments to intersection[a,b] were not conformal.  Arguments were [" +
                env.format(arg1) + "," + env.format(arg2) + "]", this);
      }

      // Couldn't match anything.
      throw new ArgumentException("Arguments to intersection[a,b] must both be sets or both conformal units.  Arguments were [" +
              env.format(arg1) + "," + env.format(arg2) + "]", this);
    }
  }
}
