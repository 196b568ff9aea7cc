/*
 * Implements partitions. It returns a lazy PartitionEnumerator that lists parts in full, largest
 * first.
 */
package calrira.functions;

import calrira.errors.NotAnIntegerException;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.CalriraSecurityException;

/** The "partitions" function. */
class PartitionsFunction extends UnaryFunction {
   private final BuiltinFunctions2 owner;
   PartitionsFunction(BuiltinFunctions2 owner, boolean pure) throws ArgumentException {
      super(pure);
      this.owner = owner;
   }

   protected Expression applyUnary(Environment environment, Expression arg) throws EvaluationException, CalriraSecurityException {
      try {
         int n = BuiltinFunctions.toInt(arg);
         // For n = 3 the enumeration yields [3], then [2, 1], then [1, 1, 1], and then ends. A
         // negative n yields nothing, and 0 yields one empty list.
         return new Partitions.PartitionEnumerator(n, false, false);
      } catch (NotAnIntegerException e) {
         throw new ArgumentException("Argument to partitions must be a dimensionless positive integer", arg);
      }
   }
}
