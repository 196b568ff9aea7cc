/*
 * Builds a regex value from one string argument, passing its text to RegexPattern with an empty
 * options argument. A non-string argument raises an ArgumentException before any pattern is made.
 */
package calrira.functions;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.StringValue;
import calrira.text.RegexPattern;

/**
 * regex[pattern]: a regular expression without options.
 */
class RegexFunction2 extends UnaryFunction {

  RegexFunction2(BuiltinFunctions owner, boolean pure) {
    super(pure);
  }

  protected Expression applyUnary(Environment env, Expression arg) throws EvaluationException {
    if (!(arg instanceof StringValue))
      throw new ArgumentException("Argument to regex must be a string.", arg);
    return new RegexPattern(((StringValue) arg).getString(), "");
  }
}
