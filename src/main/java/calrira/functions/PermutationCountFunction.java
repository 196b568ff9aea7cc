/*
 * Implements permutationCount[n, m]. Both arguments are converted to ints, and the count comes
 * from Combinatorics.factorialRatio called with n and n − m.
 */
package calrira.functions;

import calrira.errors.NotAnIntegerException;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ExpressionFactory;

import java.math.BigInteger;

class PermutationCountFunction extends BinaryFunction {
   private final BuiltinFunctions2 owner;
   PermutationCountFunction(BuiltinFunctions2 owner, boolean pure) throws ArgumentException {
      super(pure);
      this.owner = owner;
   }

   protected Expression applyTwo(Environment environment, Expression first, Expression second) throws EvaluationException {
      Expression result;
      try {
         int n = BuiltinFunctions.toInt(first);
         int m = BuiltinFunctions.toInt(second);
         // For n = 5 and m = 2 the call is factorialRatio(5, 3). What happens when m exceeds n, or
         // when either value is negative, is left to that helper.
         BigInteger count = Combinatorics.factorialRatio(n, n - m);
         result = ExpressionFactory.fromNumber(count);
      } catch (NotAnIntegerException e) {
         // The error is attached to the function itself, not to one argument, because the message
         // shows both formatted arguments.
         throw new ArgumentException("Arguments to permutationCount[n,m] must be integers.  Arguments were permutationCount[" + environment.format(first) + ", " + environment.format(second) + "]", this);
      }

      return result;
   }
}
