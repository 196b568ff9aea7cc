package calrira.functions;

import java.util.Arrays;

import calrira.expr.ArrayExpression;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;

/**
 * Sorting of arrays in place.
 */
public class SortUtils {

   /**
    * Sorts the array in place by the ordering, stably; the context is passed to each comparison.
    */
   public static void sort(ArrayExpression array, OrderedComparator comparator, Environment env,
                           Expression context)
      throws EvaluationException {
      int n = array.getChildCount();
      Expression[] values = new Expression[n];
      for (int i = 0; i < n; i++)
         values[i] = array.getChild(i);
      try {
         // Arrays.sort on objects is a stable merge sort. The adapter carries evaluation errors
         // out of compare wrapped in Failure.
         Arrays.sort(values, new OrderedComparatorAdapter(comparator, env, context));
      } catch (OrderedComparatorAdapter.Failure f) {
         // Unwrapped so callers see the original EvaluationException.
         throw (EvaluationException) f.getCause();
      }
      // Written back only after a successful sort, so a failed comparison leaves the array
      // unchanged.
      for (int i = 0; i < n; i++)
         array.setElement(i, values[i], env);
   }
}
