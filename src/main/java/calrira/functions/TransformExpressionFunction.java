package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;

/**
 * transformExpression[expr]: expr rewritten by the rules of the environment's
 * transformation rule manager until none applies.
 */
class TransformExpressionFunction extends UnaryFunction {

   /** 0, or 1 to print each rewriting, or 2 to print also each rule tried. */
   private final int trace;

   TransformExpressionFunction(BuiltinFunctions owner, boolean pure) {
      // Trace level 0, so the plain function prints nothing.
      this(owner, pure, 0);
   }

   TransformExpressionFunction(BuiltinFunctions owner, boolean pure, int trace) {
      super(pure);
      this.trace = trace;
   }

   protected Expression applyUnary(Environment env, Expression expr) throws EvaluationException {
      // The rules come from the environment's rule manager, so the result depends on which rules
      // were defined before this call.
      return env.getTransformationRuleManager().transform(expr, trace, env);
   }
}
