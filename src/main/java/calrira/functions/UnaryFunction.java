package calrira.functions;

import calrira.expr.ArrayExpression;
import calrira.expr.BasicListExpression;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.numeric.NumericException;

/**
 * A function with one argument, passed to applyUnary.  A vectorized function is applied to
 * each element of an array argument.
 */
public abstract class UnaryFunction extends FunctionBase {

   public UnaryFunction(boolean pure) {
      super(1, pure);
   }

   public Expression evaluate(Environment env, Expression arg)
      throws EvaluationException, NumericException {
      // Only the first child of the argument list is used.
      return applyOne(env, arg.getChild(0));
   }

   private Expression applyOne(Environment env, Expression a)
      throws EvaluationException, NumericException {
      // When vectorized, an array argument is mapped element by element. Any other value, or a
      // non-vectorized function, goes straight to applyUnary.
      if (isVectorized()) {
         Expression result = applyToElements(a, env);
         if (result != null)
            return result;
      }
      return applyUnary(env, a);
   }

   /**
    * Applies this function to each element of an array; null if the argument is not an array.
    */
   protected Expression applyToElements(Expression arg, Environment env)
      throws EvaluationException, NumericException {
      if (!(arg instanceof ArrayExpression))
         return null;

      ArrayExpression array = (ArrayExpression) arg;
      int num = array.getChildCount();
      // The list is sized to the element count. An empty array gives an empty list without calling
      // applyUnary.
      BasicListExpression result = new BasicListExpression(num);
      for (int i = 0; i < num; i++)
         result.appendChild(applyOne(env, array.getChild(i)));
      return result;
   }

   protected abstract Expression applyUnary(Environment env, Expression arg)
      throws EvaluationException, NumericException;
}
