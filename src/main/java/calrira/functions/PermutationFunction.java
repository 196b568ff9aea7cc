package calrira.functions;

import java.util.Arrays;

import calrira.expr.BasicListExpression;
import calrira.expr.ContainerExpression;
import calrira.expr.Enumeration2;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.InvalidChildException;

/**
 * The permutations of a list, enumerated lazily.  Without an ordering every
 * arrangement of the positions is given, in lexicographic order of the
 * positions.  With an ordering the values are first sorted by it, and the
 * distinct permutations are given in lexicographic order.
 */
public class PermutationFunction implements ContainerExpression {

   private final Expression[] values;

   private final OrderedComparator comparator;

   public PermutationFunction(BasicListExpression list) throws InvalidChildException {
      this(list, null);
   }

   public PermutationFunction(BasicListExpression list, OrderedComparator comparator)
      throws InvalidChildException {
      // The list's children are read once here, and every enumeration starts from this array.
      values = new Expression[list.getChildCount()];
      for (int i = 0; i < values.length; i++)
         values[i] = list.getChild(i);
      this.comparator = comparator;
   }

   public Enumeration2 getEnumeration(Environment env) throws EvaluationException {
      // Each enumeration sorts and permutes its own copy, so values keeps list order and
      // enumerations stay independent.
      final Expression[] v = values.clone();
      // rank is what nextPermutation orders by. Without an ordering it is 0, 1, 2, ..., so every
      // arrangement differs. With one, sorted [a, a, b] gets 0, 0, 2.
      final int[] rank = new int[v.length];
      if (comparator != null) {
         try {
            // Arrays.sort needs a java.util.Comparator, so checked errors come out wrapped and are
            // unwrapped here.
            Arrays.sort(v, new OrderedComparatorAdapter(comparator, env));
         } catch (OrderedComparatorAdapter.Failure f) {
            throw (EvaluationException) f.getCause();
         }
      }
      // Equal values share a rank, so their arrangements are given once.
      for (int i = 1; i < v.length; i++)
         rank[i] = (comparator != null && comparator.compare(v[i-1], v[i], env, null) == 0) ? rank[i-1] : i;

      return new Enumeration2() {
         private boolean started = false;

         public Expression getNext(Environment env) {
            // The first call returns the starting order unchanged, and later calls step first. An
            // empty list gives one empty permutation.
            if (started && !nextPermutation(rank, v))
               return null;
            started = true;
            // A fresh copy is returned each time, since v keeps changing afterwards.
            return new BasicListExpression(v.clone());
         }

         public void dispose() { }
      };
   }

   /** Steps rank (and v with it) to the next permutation; false after the last. */
   static boolean nextPermutation(int[] rank, Object[] v) {
      // Find the rightmost i with rank[i] < rank[i+1]. If there is none, the ranks are
      // non-increasing and this is the last permutation.
      int i = rank.length - 2;
      while (i >= 0 && rank[i] >= rank[i+1])
         i--;
      if (i < 0)
         return false;
      // Find the rightmost rank above rank[i]; one exists because rank[i+1] qualifies.
      int j = rank.length - 1;
      while (rank[j] <= rank[i])
         j--;
      swap(rank, v, i, j);
      // The tail after i was non-increasing, and reversing it gives its smallest order. For
      // example, ranks 0,2,1 → 1,2,0 → 1,0,2.
      for (int a = i + 1, b = rank.length - 1; a < b; a++, b--)
         swap(rank, v, a, b);
      return true;
   }

   private static void swap(int[] rank, Object[] v, int i, int j) {
      int r = rank[i]; rank[i] = rank[j]; rank[j] = r;
      // v is swapped alongside rank, so each value stays paired with its rank.
      Object o = v[i]; v[i] = v[j]; v[j] = o;
   }

   public Expression evaluate(Environment env) { return this; }

   public String getTypeName() { return "permutations"; }
}
