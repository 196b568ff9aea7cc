/*
 * Implements subst[from, to, options]. All three arguments must be strings, and their texts become
 * a Substitution in the same order. The checks run in argument order, so the first non-string
 * argument is the one reported.
 */
package calrira.functions;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.StringValue;
import calrira.text.Substitution;

/**
 *  This implements a function which builds a substitution from the "from"
 *  pattern, the "to" replacement and the options which are passed in as
 *  arguments.
 */
class SubstFunction2 extends TernaryFunction {
  private final BuiltinFunctions owner;

  SubstFunction2(BuiltinFunctions owner, boolean pure) throws ArgumentException {
    super(pure);
    this.owner = owner;
  }

  /**
   * Each ArgumentException carries the offending argument itself. For example, subst["a", 1, 2]
   * fails the second check and names 1, and the third argument is never examined.
   */
  protected Expression applyTernary(Environment env, Expression arg1, Expression arg2,
		Expression arg3) throws EvaluationException {
    if (!(arg1 instanceof StringValue)) {
      throw new ArgumentException("First argument to subst[from, to, options] must be a string.", arg1);
    } else if (!(arg2 instanceof StringValue))
      throw new ArgumentException("Second argument to subst[from, to, options] must be a string.", arg2);
    else if (!(arg3 instanceof StringValue))
      throw new ArgumentException("Third argument to subst[from, to, options] must be a string.", arg3);
    else
      return new Substitution(
		  ((StringValue) arg1).getString(),
		  ((StringValue) arg2).getString(),
		  ((StringValue) arg3).getString());
  }
}
