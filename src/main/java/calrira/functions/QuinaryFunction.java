/*
 * Base class for five-argument built-ins: evaluate receives the call's arguments as one
 * expression, takes its five children in order and hands them to the subclass's apply.
 */
package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.numeric.NumericException;

/**
 * A function with five arguments, passed unchanged to apply.
 */
public abstract class QuinaryFunction extends FunctionBase {

   /**
    * The 5 given to FunctionBase is the arity that evaluate relies on when it reads children 0 to
    * 4.
    */
   public QuinaryFunction(boolean pure) {
      super(5, pure);
   }

   public Expression evaluate(Environment env, Expression arg)
      throws EvaluationException, NumericException {
      return apply(env, arg.getChild(0), arg.getChild(1), arg.getChild(2), arg.getChild(3),
                   arg.getChild(4));
   }

   protected abstract Expression apply(Environment env, Expression a1, Expression a2,
                                       Expression a3, Expression a4, Expression a5)
      throws EvaluationException, NumericException;
}
