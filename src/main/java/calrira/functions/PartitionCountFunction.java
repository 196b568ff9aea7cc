/*
 * Implements partitionCount by converting the argument to an int and returning
 * Partitions.countPartitions of it as a number.
 */
package calrira.functions;

import calrira.errors.NotAnIntegerException;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ExpressionFactory;
import calrira.expr.CalriraSecurityException;

import java.math.BigInteger;

/** The "partitionCount" function. */
class PartitionCountFunction extends UnaryFunction {
   private final BuiltinFunctions2 owner;
   PartitionCountFunction(BuiltinFunctions2 owner, boolean pure) throws ArgumentException {
      super(pure);
      this.owner = owner;
   }

   protected Expression applyUnary(Environment environment, Expression arg) throws EvaluationException, CalriraSecurityException {
      try {
         int n = BuiltinFunctions.toInt(arg);
         // Euler's recurrence builds p[0..n]. For n = 5 the terms give p(4) + p(3) − p(0) = 5 + 3
         // − 1 = 7. A negative n returns 0 without allocating the table.
         BigInteger partitions = Partitions.countPartitions(n);
         return ExpressionFactory.fromNumber(partitions);
      } catch (NotAnIntegerException e) {
         // Only a non-integer reaches this message. Negative integers are accepted and yield zero.
         throw new ArgumentException("Argument to partitionCount[x] must be a dimensionless integer", arg);
      }
   }
}
