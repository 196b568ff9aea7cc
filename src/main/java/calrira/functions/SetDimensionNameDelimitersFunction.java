package calrira.functions;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.CalriraSecurityException;
import calrira.expr.StringValue;
import calrira.expr.ExpressionConstants;
import calrira.format.AbstractExpressionFormatter;

/**
 *  This implements a function which sets the strings that delimit dimension
 *  names in formatted output.  This changes a global setting, so a security
 *  check is made first.
 */
class SetDimensionNameDelimitersFunction extends BinaryFunction {
  private final BuiltinFunctions owner;

  SetDimensionNameDelimitersFunction(BuiltinFunctions owner, boolean pure) throws ArgumentException, CalriraSecurityException {
    super(pure);
    this.owner = owner;
  }

  protected Expression applyTwo(Environment env, Expression arg1, Expression arg2)
          throws EvaluationException {
    // The security check runs before the type check, so a caller without permission for global
    // changes fails there even when the arguments are valid.
    env.getSecurityHelper().checkGlobalChange();

    if ((arg1 instanceof StringValue) && (arg2 instanceof StringValue)) {
      // This changes a static setting on the formatter, so every later formatted output uses the
      // new delimiters, not just this environment's.
      AbstractExpressionFormatter.setDimensionNameDelimiters(((StringValue) arg1).getString(),
        ((StringValue) arg2).getString());
      return ExpressionConstants.VOID;
    } else {
      // The arguments are not converted: anything but two strings is rejected and the delimiters
      // stay as they were.
      throw new ArgumentException("Arguments to setDimensionNameDelimiters must be strings.", arg1);
    }
  }
}
