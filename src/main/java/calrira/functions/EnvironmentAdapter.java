package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;

/**
 * The default order of values in an environment, for Java code as a
 * java.util.Comparator of expressions, and for sort[] as an OrderedComparator.
 */
public class EnvironmentAdapter extends OrderedComparatorAdapter implements OrderedComparator {

   public EnvironmentAdapter(Environment env) {
      // The constructor's env goes to the adapter for the java.util.Comparator path.
      super(DefaultOrderer.INSTANCE, env);
   }

   /**
    * This form orders with the env passed in, not the constructor's.
    */
   public int compare(Expression a, Expression b, Environment env, Expression context)
      throws EvaluationException {
      return DefaultOrderer.INSTANCE.compare(a, b, env, context);
   }

   public String toString() {
      return "getDefaultComparator[]";
   }
}
