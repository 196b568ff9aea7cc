package calrira.functions;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.StringValue;
import calrira.text.RegexPattern;

/**
 *  This implements a function which builds a regular expression from the
 *  pattern string and the options string which are passed in as arguments.
 */
class RegexFunction extends BinaryFunction {
  private final BuiltinFunctions owner;

  RegexFunction(BuiltinFunctions owner, boolean pure) throws ArgumentException {
    super(pure);
    this.owner = owner;
  }

  /**
   * The pattern and the options are both taken as strings and passed through unchanged; any
   * checking of their syntax happens in RegexPattern.
   */
  protected Expression applyTwo(Environment env, Expression arg1, Expression arg2)
          throws EvaluationException {
    // The pattern is checked first, so when both arguments are wrong, the error names the pattern.
    if (!(arg1 instanceof StringValue)) {
      throw new ArgumentException("Argument to regex must be a string.", arg1);
    } else if (!(arg2 instanceof StringValue))
      throw new ArgumentException("Options to regex must be a string.", arg2);
    else
      return new RegexPattern(
              ((StringValue) arg1).getString(),
              ((StringValue) arg2).getString());
  }
}
