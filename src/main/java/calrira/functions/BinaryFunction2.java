/*
 * Base for two-argument functions: it declares an arity of 2 to FunctionBase and hands the first
 * two children of the argument list to applyPair.
 */
package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.numeric.NumericException;

/**
 * A function with two arguments, passed unchanged to applyPair.
 */
public abstract class BinaryFunction2 extends FunctionBase {

   public BinaryFunction2(boolean pure) {
      super(2, pure);
   }

   public Expression evaluate(Environment env, Expression arg)
      throws EvaluationException, NumericException {
      // Children 0 and 1 pass as given; no evaluation or type check happens here.
      return applyPair(env, arg.getChild(0), arg.getChild(1));
   }

   protected abstract Expression applyPair(Environment env, Expression a1, Expression a2)
      throws EvaluationException, NumericException;
}
