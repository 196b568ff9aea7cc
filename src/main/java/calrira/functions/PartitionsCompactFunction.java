/*
 * Implements partitionsCompact. It returns a lazy PartitionEnumerator in compact form, where each
 * partition is a list of [part, count] pairs and the second argument chooses ascending order.
 */
package calrira.functions;

import calrira.errors.NotAnIntegerException;
import calrira.expr.ArgumentException;
import calrira.expr.BooleanConverter;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.CalriraSecurityException;

/** The "partitionsCompact" function. */
class PartitionsCompactFunction extends BinaryFunction2 {
   private final BuiltinFunctions2 owner;
   PartitionsCompactFunction(BuiltinFunctions2 owner, boolean pure) throws EvaluationException {
      super(pure);
      this.owner = owner;
   }

   protected Expression applyPair(Environment environment, Expression first, Expression second) throws EvaluationException, CalriraSecurityException {
      try {
         int n = BuiltinFunctions.toInt(first);
         // The second argument is read as a boolean after the integer. For n = 4 and false, the
         // enumeration gives [[4,1]], then [[3,1],[1,1]], then [[2,2]], and so on. With true,
         // [3,1] becomes [[1,1],[3,1]].
         boolean ascending = BooleanConverter.toBoolean(environment, second);
         // A negative n gives an empty enumeration, and 0 gives one empty partition.
         return new Partitions.PartitionEnumerator(n, true, ascending);
      } catch (NotAnIntegerException e) {
         throw new ArgumentException("First argument to partitionsCompact must be a dimensionless positive integer", first);
      }
   }
}
