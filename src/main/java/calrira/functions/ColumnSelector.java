package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.java.JavaObjects;

/**
 * An ordering of the rows of a table by the values in one column, in the
 * default order.  byColumn[n] gives it, wrapped as a value for sort[].
 */
public class ColumnSelector implements OrderedComparator {

   private final int column;

   private ColumnSelector(int column) {
      this.column = column;
   }

   public static Expression of(int column) {
      return JavaObjects.wrap(new ColumnSelector(column));
   }

   public int compare(Expression a, Expression b, Environment env, Expression context)
      throws EvaluationException {
      // Only the values in the chosen column are compared; the other children of each row never
      // affect the order.
      return DefaultOrderer.INSTANCE.compare(a.getChild(column), b.getChild(column), env, context);
   }
}
