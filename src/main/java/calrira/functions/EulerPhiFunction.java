/*
 * Computes Euler's totient of a positive integer argument from its prime factorization, applying
 * the factor (p - 1) / p once for each distinct prime; any other argument ends in an
 * ArgumentException.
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
 * eulerPhi[n] (eulerTotient): how many of 1 ... n are coprime to n, for n &gt; 0.
 */
class EulerPhiFunction extends UnaryFunction {

   EulerPhiFunction(BuiltinFunctions2 owner, boolean pure) {
      super(pure);
   }

   protected Expression applyUnary(Environment env, Expression arg) throws EvaluationException {
      try {
         BigInteger n = BuiltinFunctions.toBigInteger(arg);
         if (n.signum() > 0) {
            // n times (1 - 1/p) for each distinct prime factor p.
            BigInteger phi = n, last = null;
            // Factors come sorted with repeats, so last skips duplicates; e.g. 12 gives [2, 2, 3]:
            // 12 / 2 * 1 = 6, then 6 / 3 * 2 = 4.
            for (BigInteger p : Factorizer.primeFactors(n))
               if (!p.equals(last)) {
                  // Dividing first stays exact, since p still divides what remains.
                  phi = phi.divide(p).multiply(p.subtract(BigInteger.ONE));
                  last = p;
               }
            return ExpressionFactory.fromNumber(phi);
         }
      } catch (NotAnIntegerException e) {
      }
      throw new ArgumentException("Argument to eulerPhi[n] must be a positive, dimensionless integer.", arg);
   }
}
