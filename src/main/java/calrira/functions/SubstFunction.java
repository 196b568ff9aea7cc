package calrira.functions;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.StringValue;
import calrira.text.Substitution;

/**
 *  This implements a function which builds a substitution from the "from"
 *  pattern and the "to" replacement which are passed in as arguments.
 */
class SubstFunction extends BinaryFunction {
  private final BuiltinFunctions owner;

  SubstFunction(BuiltinFunctions owner, boolean pure) throws ArgumentException {
    super(pure);
    this.owner = owner;
  }

  protected Expression applyTwo(Environment env, Expression arg1, Expression arg2)
          throws EvaluationException {
    // The "from" pattern is checked first, so when both arguments are wrong, the error names the
    // first.
    if (!(arg1 instanceof StringValue)) {
      throw new ArgumentException("First argument to subst[from, to] must be a string.", arg1);
    } else if (!(arg2 instanceof StringValue))
      throw new ArgumentException("Second argument to subst[from, to] must be a string.", arg2);
    else
      return new Substitution(
              ((StringValue) arg1).getString(),
              ((StringValue) arg2).getString());
  }
}
