package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;

/**
 * select[x, f, extra]: the values of x for which f[value, extra] is true.
 */
class SelectFunction2 extends TernaryFunction {

   SelectFunction2(BuiltinFunctions owner, boolean pure) {
      super(pure);
   }

   protected Expression applyTernary(Environment env, Expression x, Expression f, Expression extra)
      throws EvaluationException {
      // Shares the two-argument code; passing extra makes f be called as f[value, extra].
      return SelectFunction.select(x, f, extra, env);
   }
}
