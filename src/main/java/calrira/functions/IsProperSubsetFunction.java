package calrira.functions;

import calrira.expr.ArgumentException;
import calrira.expr.BooleanExpression;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.LazyEvaluator;
import calrira.expr.MappedExpression;

/**
 * This takes two sets and determines whether FIRST is a proper subset of
 * SECOND.
 */
class IsProperSubsetFunction extends BinaryFunction {
  private final BuiltinFunctions owner;

  IsProperSubsetFunction(BuiltinFunctions owner, boolean pure) throws EvaluationException {
    super(pure);
    this.owner = owner;
  }

  protected Expression applyTwo(Environment env, Expression arg1, Expression arg2)
          throws EvaluationException {
    // If both of them are sets
    if ((arg1 instanceof MappedExpression) && (arg2 instanceof MappedExpression))
      return BooleanExpression.valueOf(LazyEvaluator.isSubset((MappedExpression) arg1,
        (MappedExpression) arg2,
        true,
        env));
    else
      throw new ArgumentException("Arguments to isProperSubset[a,b] must both be sets.", this);
  }
}
