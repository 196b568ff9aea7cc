/*
 * Makes binomial[n, m] a two-argument function: both arguments are turned into numbers,
 * BinomialMath computes n choose m, and a NotAnIntegerException becomes an ArgumentException that
 * shows both arguments.
 */
package calrira.functions;

import calrira.errors.NotAnIntegerException;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ExpressionFactory;

class BinomialFunction extends BinaryFunction {
   private final BuiltinFunctions2 owner;
   BinomialFunction(BuiltinFunctions2 owner, boolean pure) throws ArgumentException {
      super(pure);
      this.owner = owner;
   }

   protected Expression applyTwo(Environment environment, Expression first, Expression second) throws EvaluationException {
      try {
         // For example binomial[5, 2]: the loop gives r = 1*4/1 = 4, then 4*5/2 = 10; an m greater
         // than n >= 0 gives 0.
         return ExpressionFactory.fromNumber(BinomialMath.binomial(BuiltinFunctions.toNumeric(first), BuiltinFunctions.toNumeric(second)));
      } catch (NotAnIntegerException e) {
         throw new ArgumentException("Arguments to binomial[n,m] must be integers.  Arguments were binomial[" + environment.format(first) + ", " + environment.format(second) + "]", this);
      }
   }
}
