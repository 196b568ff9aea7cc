/*
 * Base for three-argument builtins: evaluate splits the argument list into its three children and
 * hands them, with the environment, to the subclass's applyTernary, which alone decides the
 * result.
 */
package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.numeric.NumericException;

/**
 * A function with three arguments, passed unchanged to applyTernary.
 */
public abstract class TernaryFunction extends FunctionBase {

   public TernaryFunction(boolean pure) {
      // The arity 3 given to FunctionBase matches the three children that evaluate later reads.
      super(3, pure);
   }

   public Expression evaluate(Environment env, Expression arg)
      throws EvaluationException, NumericException {
      return applyTernary(env, arg.getChild(0), arg.getChild(1), arg.getChild(2));
   }

   protected abstract Expression applyTernary(Environment env, Expression a1, Expression a2,
                                              Expression a3)
      throws EvaluationException, NumericException;
}
