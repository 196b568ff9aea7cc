package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.symbolic.TransformationRuleManager;

/**
 * transformExpression[expr, rules]: expr rewritten by the rules, a list of
 * [pattern, replacement] pairs, until none applies.  Every symbol of a
 * pattern matches any expression; a pattern or replacement may be given as
 * program text in a string.
 */
class TransformExpressionFunction2 extends BinaryFunction {

   /** 0, or 1 to print each rewriting, or 2 to print also each rule tried. */
   private final int trace;

   TransformExpressionFunction2(BuiltinFunctions owner, boolean pure) {
      // Trace level 0, so the plain function prints nothing.
      this(owner, pure, 0);
   }

   TransformExpressionFunction2(BuiltinFunctions owner, boolean pure, int trace) {
      super(pure);
      this.trace = trace;
   }

   protected Expression applyTwo(Environment env, Expression expr, Expression rules)
      throws EvaluationException {
      // Calls the static transform with the given rules instead of the environment's rule manager,
      // which the one-argument form uses.
      return TransformationRuleManager.transform(expr, rules, trace, env);
   }
}
