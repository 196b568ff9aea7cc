/*
 * Implements nextPrime. The argument is converted to a BigInteger and handed to
 * Factorizer.nextPrime, and the result is wrapped as a number.
 */
package calrira.functions;

import calrira.errors.NotAnIntegerException;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ExpressionFactory;

/**
 * nextPrime[n]: the smallest prime greater than n.
 */
class NextPrimeFunction extends UnaryFunction {

   NextPrimeFunction(BuiltinFunctions2 owner, boolean pure) {
      super(pure);
   }

   protected Expression applyUnary(Environment env, Expression arg) throws EvaluationException {
      try {
         // BuiltinFunctions.toBigInteger signals a non-integer with NotAnIntegerException. This is
         // reported as an ArgumentException that blames the argument expression.
         return ExpressionFactory.fromNumber(Factorizer.nextPrime(BuiltinFunctions.toBigInteger(arg)));
      } catch (NotAnIntegerException e) {
         throw new ArgumentException("Argument to nextPrime[n] must be a dimensionless integer.", arg);
      }
   }
}
