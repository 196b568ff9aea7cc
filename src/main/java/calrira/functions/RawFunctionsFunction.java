package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.FunctionListExpression;

/**
 * This returns a list of the functions known to the function manager, in the
 * list format.
 */
class RawFunctionsFunction extends NullaryFunction {
  private final BuiltinFunctions owner;

  RawFunctionsFunction(BuiltinFunctions owner, boolean pure) {
    super(pure);
    this.owner = owner;
  }

  protected Expression applyNullary(Environment env) throws EvaluationException {
    // A new list expression is built on each call from the function manager's current source, so
    // it reflects functions defined up to this call.
    return new FunctionListExpression(env.getFunctionManager().getFunctionSource(), FunctionListFormat.LIST);
  }
}
