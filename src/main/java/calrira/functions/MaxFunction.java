/*
 * Implements max[x] by passing the argument to ExpressionUtils.maximumOfEnumeration. Its
 * comparison failures are turned into ArgumentExceptions whose messages begin with max[x].
 */
package calrira.functions;

import calrira.errors.ConformanceException;
import calrira.errors.DimensionMismatchException;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ExpressionUtils;
import calrira.numeric.NumericException;

/**
 * max[x]: the largest value of a container (undef if it is empty), or x itself.
 */
class MaxFunction extends UnaryFunction {

   MaxFunction(BuiltinFunctions owner, boolean pure) {
      super(pure);
   }

   protected Expression applyUnary(Environment env, Expression x)
      throws EvaluationException, NumericException {
      try {
         return ExpressionUtils.maximumOfEnumeration(x, env);
      } catch (DimensionMismatchException e) {
         throw new ArgumentException("max[x]: values of different dimensions cannot be compared: " + e.getMessage(), this);
      } catch (ConformanceException e) {
         throw new ArgumentException("max[x]: " + e.getMessage(), this);
      }
   }
}
