/*
 * Wraps Coercion.coerceAlternate as a one-argument built-in function and returns whatever that
 * call yields for the argument.
 */
package calrira.functions;

import calrira.coercion.Coercion;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;

class CoerceAltFunction extends UnaryFunction {
  private final BuiltinFunctions owner;

  CoerceAltFunction(BuiltinFunctions owner, boolean lazyEval) {
    super(lazyEval);
    this.owner = owner;
  }

  protected Expression applyUnary(Environment env, Expression arg1)
          throws EvaluationException {
    // The environment is not passed on, so the result depends only on the argument.
    return Coercion.coerceAlternate(arg1);
  }
}
