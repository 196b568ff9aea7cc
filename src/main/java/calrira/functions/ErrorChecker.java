package calrira.functions;

import calrira.expr.ArgumentException;
import calrira.expr.ContainerExpression;
import calrira.expr.Enumeration2;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ProductExpression;
import calrira.expr.SumExpression;

/**
 * sum[list] and sum[list, emptyValue], and the loop that product shares.
 */
class ErrorChecker {

   /** The sum of the values of a list or other container; emptyValue if it has none. */
   static Expression sum(Expression list, Expression emptyValue, Environment env)
      throws EvaluationException {
      return combine(list, emptyValue, false, env);
   }

   /** The values combined with + (or * for a product) as the operators do it. */
   static Expression combine(Expression list, Expression emptyValue, boolean product, Environment env)
      throws EvaluationException {
      String name = product ? "product" : "sum";
      // Only containers are accepted; a single number is rejected rather than summed.
      if (!(list instanceof ContainerExpression))
         throw new ArgumentException(name + "[x] needs a list or another container of values.  Value was " + env.format(list), list);
      Enumeration2 values = ((ContainerExpression) list).getEnumeration(env);
      // The first value starts the result on its own, with no zero added. An empty container or a
      // null enumeration gives emptyValue.
      Expression result = null;
      try {
         Expression v;
         // Values are combined left to right, as result op v, and each step is evaluated before
         // the next value.
         while (values != null && (v = values.getNext(env)) != null)
            result = result == null ? v
               : (product ? ProductExpression.construct(result, v, env)
                  : new SumExpression(SumExpression.ADD, result, v)).evaluate(env);
      } finally {
         // Runs on errors too, so the enumeration is always disposed.
         if (values != null)
            values.dispose();
      }
      return result == null ? emptyValue : result;
   }
}
