/*
 * Holds a copy of a list's elements and a size r, and enumerates every r-element combination
 * lazily. Each enumeration keeps an array c of r rising positions that starts at 0..r-1. Each
 * getNext advances c, except on the first call, and returns the elements at c as a new list.
 * Evaluating the expression gives back itself.
 */
package calrira.functions;

import calrira.expr.ArgumentException;
import calrira.expr.BasicListExpression;
import calrira.expr.ContainerExpression;
import calrira.expr.Enumeration2;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.InvalidChildException;

/**
 * The combinations of r elements of a list, enumerated lazily in
 * lexicographic order of the positions.
 */
public class CombinationsExpression implements ContainerExpression {

   private final Expression[] values;

   private final int r;

   public CombinationsExpression(BasicListExpression list, int r)
      throws ArgumentException, InvalidChildException {
      if (r < 0)
         throw new ArgumentException("combinations: the number of elements must not be negative.  It was " + r, list);
      values = new Expression[list.getChildCount()];
      for (int i = 0; i < values.length; i++)
         values[i] = list.getChild(i);
      this.r = r;
   }

   public Enumeration2 getEnumeration(Environment env) {
      final int n = values.length;
      // Each call makes its own position array, so two enumerations do not disturb each other.
      final int[] c = new int[r];
      for (int i = 0; i < r; i++)
         c[i] = i;

      return new Enumeration2() {
         private boolean started = false;

         public Expression getNext(Environment env) {
            // With r > n there is no combination, so the enumeration is empty; with r = 0 the
            // empty list comes once, then null.
            if (r > n)
               return null;
            if (started) {
               // Step the rightmost position that can still move, then reset the ones after it.
               int i = r - 1;
               // Position i is at its maximum when c[i] = n - r + i. For example n=4, r=2,
               // c=[1,3]: position 1 is at its maximum, so position 0 moves to 2 and position 1
               // resets to 3, giving [2,3].
               while (i >= 0 && c[i] == n - r + i)
                  i--;
               if (i < 0)
                  return null;
               c[i]++;
               for (int j = i + 1; j < r; j++)
                  c[j] = c[j-1] + 1;
            }
            started = true;
            BasicListExpression ret = new BasicListExpression(r);
            for (int i = 0; i < r; i++)
               ret.appendChild(values[c[i]]);
            return ret;
         }

         public void dispose() { }
      };
   }

   public Expression evaluate(Environment env) { return this; }

   public String getTypeName() { return "combinations"; }
}
