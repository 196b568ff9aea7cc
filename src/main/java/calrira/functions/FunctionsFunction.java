package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.FunctionListExpression;

/**
 * This implements a function which returns the functions known to the
 * function manager, in the table format.
 */
class FunctionsFunction extends NullaryFunction {
  private final BuiltinFunctions owner;

  FunctionsFunction(BuiltinFunctions owner, boolean pure) {
    super(pure);
    this.owner = owner;
  }

  /**
   * The manager itself is the listed source, so the table covers every module of this
   * environment's manager.
   */
  protected Expression applyNullary(Environment env) throws EvaluationException {
    // This is the same as the list function except for the format passed in; the function source
    // comes from the function manager on each call.
    return new FunctionListExpression(env.getFunctionManager().getFunctionSource(), FunctionListFormat.TABLE);
  }
}
