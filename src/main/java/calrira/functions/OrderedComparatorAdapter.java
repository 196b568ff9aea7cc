package calrira.functions;

import java.util.Comparator;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;

/**
 * An OrderedComparator used as a java.util.Comparator of expressions.  An EvaluationException of
 * the ordering leaves compare wrapped in a Failure.
 */
public class OrderedComparatorAdapter implements Comparator {

   /** Carries an EvaluationException out of compare. */
   public static class Failure extends RuntimeException {
      public Failure(EvaluationException cause) {
         // The original exception is kept as cause, so a caller can unwrap it with getCause and
         // rethrow it.
         super(cause.getMessage(), cause);
      }
   }

   private final OrderedComparator comparator;
   private final Environment env;
   private final Expression context;

   public OrderedComparatorAdapter(OrderedComparator comparator, Environment env) {
      // Without a context, the ordering is called with null for it.
      this(comparator, env, null);
   }

   public OrderedComparatorAdapter(OrderedComparator comparator, Environment env,
                                   Expression context) {
      this.comparator = comparator;
      this.env = env;
      this.context = context;
   }

   /**
    * Comparator.compare cannot throw checked exceptions, so they travel in Failure. A
    * non-Expression argument fails the cast.
    */
   public int compare(Object a, Object b) {
      try {
         return comparator.compare((Expression) a, (Expression) b, env, context);
      } catch (EvaluationException e) {
         throw new Failure(e);
      }
   }
}
