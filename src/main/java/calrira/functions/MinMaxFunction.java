/*
 * Implements the minmax built-in by passing the argument to ExpressionUtils.minMaxOfEnumeration.
 * The two comparison exceptions that call can raise are turned into ArgumentExceptions prefixed
 * with minmax[x].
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
 * minmax[x]: [smallest, largest] of the values of a container, or x itself.
 */
class MinMaxFunction extends UnaryFunction {

   MinMaxFunction(BuiltinFunctions owner, boolean pure) {
      super(pure);
   }

   protected Expression applyUnary(Environment env, Expression x)
      throws EvaluationException, NumericException {
      // Only these two exception types are translated. EvaluationException and NumericException
      // from the helper propagate unchanged, as the method's throws clause allows.
      try {
         return ExpressionUtils.minMaxOfEnumeration(x, env);
      } catch (DimensionMismatchException e) {
         throw new ArgumentException("minmax[x]: values of different dimensions cannot be compared: " + e.getMessage(), this);
      } catch (ConformanceException e) {
         throw new ArgumentException("minmax[x]: " + e.getMessage(), this);
      }
   }
}
