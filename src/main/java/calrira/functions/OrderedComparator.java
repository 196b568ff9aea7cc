package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;

/**
 * An ordering of values: less than zero, zero or greater than zero as a is before, equal to or
 * after b.  The context is an extra argument for the ordering, or null.
 */
public interface OrderedComparator {

   /**
    * Callers use only the sign of the result. Evaluation errors surface as EvaluationException.
    */
   public int compare(Expression a, Expression b, Environment env, Expression context)
      throws EvaluationException;
}
