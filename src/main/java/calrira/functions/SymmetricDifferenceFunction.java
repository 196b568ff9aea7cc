/*
 * Computes the symmetric difference of two values. Each argument first passes through
 * LazyEvaluator.toSet, so values that can be coerced into sets are accepted as well as sets.
 */
package calrira.functions;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.LazyEvaluator;

/**
 * This implements a function which returns the symmetric difference of two sets.
 */
class SymmetricDifferenceFunction extends BinaryFunction {
  private final BuiltinFunctions owner;

  SymmetricDifferenceFunction(BuiltinFunctions owner, boolean pure) throws EvaluationException {
    super(pure);
    this.owner = owner;
  }

  protected Expression applyTwo(Environment env, Expression arg1, Expression arg2)
          throws EvaluationException {
    // Any ArgumentException raised by either toSet conversion or by symmetricDifference itself is
    // replaced by a single message that shows both formatted arguments.
    try {
      return LazyEvaluator.symmetricDifference(
              LazyEvaluator.toSet(arg1, env),
              LazyEvaluator.toSet(arg2, env),
              env);
    } catch (ArgumentException ae) {
      throw new ArgumentException("Arguments to symmetricDifference[a,b] must both be sets, or must be coercible into sets.  Arguments were " +
              env.format(arg1) + ", " + env.format(arg2), this);
    }
  }
}
