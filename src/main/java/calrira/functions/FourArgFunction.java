/*
 * Base for four-argument built-ins: FunctionBase is told the count is 4, and evaluate unpacks the
 * first four children of the argument list, in order, into applyFour.
 */
package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.numeric.NumericException;

/**
 * A function with four arguments, passed unchanged to applyFour.
 */
public abstract class FourArgFunction extends FunctionBase {

   public FourArgFunction(boolean pure) {
      super(4, pure);
   }

   public Expression evaluate(Environment env, Expression arg)
      throws EvaluationException, NumericException {
      // FunctionManager.callFunction only gets here once the list holds exactly four children.
      return applyFour(env, arg.getChild(0), arg.getChild(1), arg.getChild(2), arg.getChild(3));
   }

   protected abstract Expression applyFour(Environment env, Expression a1, Expression a2,
                                           Expression a3, Expression a4)
      throws EvaluationException, NumericException;
}
