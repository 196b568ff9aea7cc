package calrira.functions;

import calrira.coercion.Coercion;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;

/**  Like the other coercion functions, but also passes the current
 *   environment along with the argument.
 */
class CoerceWithEnvFunction extends UnaryFunction {
  private final BuiltinFunctions owner;

  CoerceWithEnvFunction(BuiltinFunctions owner, boolean lazyEval) {
    super(lazyEval);
    this.owner = owner;
  }

  protected Expression applyUnary(Environment env, Expression arg1)
          throws EvaluationException {
    // This is the only coercion variant here that also receives the calling environment.
    return Coercion.coerceWithEnvironment(arg1, env);
  }
}
