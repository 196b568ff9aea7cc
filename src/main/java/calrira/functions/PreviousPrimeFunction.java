/*
 * Implements previousPrime by stepping down from n one integer at a time until Factorizer.isPrime
 * accepts a value.
 */
package calrira.functions;

import calrira.errors.NotAnIntegerException;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ExpressionFactory;

import java.math.BigInteger;

/**
 * previousPrime[n]: the largest prime less than n, for n &gt; 2.
 */
class PreviousPrimeFunction extends UnaryFunction {

   PreviousPrimeFunction(BuiltinFunctions2 owner, boolean pure) {
      super(pure);
   }

   protected Expression applyUnary(Environment env, Expression arg) throws EvaluationException {
      try {
         BigInteger n = BuiltinFunctions.toBigInteger(arg);
         // The search only runs for n above 2, so 2 is always found at the latest. For n = 10 it
         // tests 9, then 8, then 7, and returns 7.
         if (n.compareTo(BigInteger.TWO) > 0) {
            do
               n = n.subtract(BigInteger.ONE);
            while (!Factorizer.isPrime(n));
            return ExpressionFactory.fromNumber(n);
         }
      } catch (NotAnIntegerException e) {
      }
      throw new ArgumentException("Argument to previousPrime[n] must be a dimensionless integer greater than 2.", arg);
   }
}
