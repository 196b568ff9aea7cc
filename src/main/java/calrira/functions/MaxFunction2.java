/*
 * Implements max[a, b] by passing both values to ExpressionUtils.maximumOfTwo. Dimension mismatch
 * and conformance errors are turned into ArgumentExceptions whose messages begin with max[a, b].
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
 * max[a, b]: the larger of two values (a if they are equal).
 */
class MaxFunction2 extends BinaryFunction {

   MaxFunction2(BuiltinFunctions owner, boolean pure) {
      super(pure);
   }

   protected Expression applyTwo(Environment env, Expression a, Expression b)
      throws EvaluationException, NumericException {
      try {
         return ExpressionUtils.maximumOfTwo(a, b, env);
      } catch (DimensionMismatchException e) {
         throw new ArgumentException("max[a, b]: values of different dimensions cannot be compared: " + e.getMessage(), this);
      } catch (ConformanceException e) {
         throw new ArgumentException("max[a, b]: " + e.getMessage(), this);
      }
   }
}
