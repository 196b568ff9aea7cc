/*
 * Builtin with two arguments that hands both, with the environment, straight to ErrorChecker.sum
 * and returns its result without checking or converting either argument.
 */
package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.CalriraSecurityException;

class SumRangeFunction extends BinaryFunction2 {
   private final BuiltinFunctions2 owner;
   /**
    * The pure flag goes on to BinaryFunction2; this constructor checks nothing itself.
    */
   SumRangeFunction(BuiltinFunctions2 owner, boolean pure) throws EvaluationException {
      super(pure);
      this.owner = owner;
   }

   /**
    * Two-argument form of sum; both arguments go to ErrorChecker as given.
    */
   protected Expression applyPair(Environment environment, Expression first, Expression second) throws EvaluationException, CalriraSecurityException {
      return ErrorChecker.sum(first, second, environment);
   }
}
