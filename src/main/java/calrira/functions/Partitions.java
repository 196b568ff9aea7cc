package calrira.functions;

import calrira.expr.BasicListExpression;
import calrira.expr.ContainerExpression;
import calrira.expr.Enumeration2;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionFactory;

import java.math.BigInteger;

/**
 * Partitions of an integer: ways of writing it as a sum of positive integers.
 */
public class Partitions {

   /** The number of partitions of n, by Euler's pentagonal number recurrence; 0 for n &lt; 0. */
   public static BigInteger countPartitions(int n) {
      if (n < 0)
         return BigInteger.ZERO;
      // p[i] holds the count for i, and each entry needs only smaller ones, so the array fills
      // upward.
      BigInteger[] p = new BigInteger[n + 1];
      p[0] = BigInteger.ONE;
      for (int i = 1; i <= n; i++) {
         BigInteger sum = BigInteger.ZERO;
         for (int k = 1; ; k++) {
            // These are the generalized pentagonal numbers for k and -k: k=1 gives 1 and 2, k=2
            // gives 5 and 7, k=3 gives 12 and 15.
            int g1 = k * (3 * k - 1) / 2, g2 = k * (3 * k + 1) / 2;
            // g1 is the smaller of the pair and both grow with k, so once g1 passes i no later
            // term fits.
            if (g1 > i)
               break;
            BigInteger t = p[i - g1];
            if (g2 <= i)
               t = t.add(p[i - g2]);
            // Signs go +,+,-,-,... by pairs. For example, p(5) = p(4) + p(3) - p(0) = 5 + 3 - 1 =
            // 7.
            sum = k % 2 == 1 ? sum.add(t) : sum.subtract(t);
         }
         p[i] = sum;
      }
      return p[n];
   }

   /**
    * The partitions of n, enumerated lazily, largest parts first: [5], [4, 1], [3, 2], ...  A
    * partition is a list of its parts, or in compact form a list of [part, count] pairs; with
    * ascending, the parts run from the smallest.
    */
   public static class PartitionEnumerator implements ContainerExpression {

      private final int n;
      private final boolean compact;
      private final boolean ascending;

      public PartitionEnumerator(int n, boolean compact, boolean ascending) {
         this.n = n;
         this.compact = compact;
         this.ascending = ascending;
      }

      public Enumeration2 getEnumeration(Environment env) {
         // Each enumeration has its own state, so the same value can be enumerated again from the
         // start.
         return new Enumeration2() {
            // Holds the current partition with parts in non-increasing order. It never needs more
            // than n slots, the all-1s partition.
            private final int[] parts = new int[Math.max(n, 0)];
            // The value -1 means nothing has been returned yet.
            private int count = -1;

            public Expression getNext(Environment env) {
               // The first partition is [n] itself. n = 0 gives one empty partition, and a
               // negative n gives none.
               if (count == -1) {
                  if (n < 0)
                     return null;
                  count = 0;
                  if (n > 0)
                     parts[count++] = n;
               } else if (!advance())
                  return null;
               return toList();
            }

            /** The next partition: the last part above 1 shrinks by 1, the rest is refilled. */
            private boolean advance() {
               // rest counts the units freed: the trailing 1s plus the 1 taken from the shrunk
               // part.
               int rest = 0;
               while (count > 0 && parts[count - 1] == 1) {
                  rest++;
                  count--;
               }
               // Only 1s remain, so this was the last partition.
               if (count == 0)
                  return false;
               int v = --parts[count - 1];
               rest++;
               // Refill with copies of v, then the remainder: [4, 1] → [3, 2], and [3, 1, 1] → [2,
               // 2, 1].
               for (; rest > v; rest -= v)
                  parts[count++] = v;
               parts[count++] = rest;
               return true;
            }

            /** The parts in the order asked for, runs of equal parts as [part, count] if compact. */
            private Expression toList() {
               BasicListExpression list = new BasicListExpression(count);
               for (int k = 0; k < count; ) {
                  // With ascending, positions are read from the end, so the stored order gives
                  // ascending output without a copy.
                  int part = parts[ascending ? count - 1 - k : k], j = k;
                  // j stops after the run of equal parts starting at k, and j - k is its count.
                  // For example, [2, 2, 1] compact gives [[2, 2], [1, 1]].
                  while (j < count && parts[ascending ? count - 1 - j : j] == part)
                     j++;
                  if (compact) {
                     BasicListExpression pair = new BasicListExpression(2);
                     pair.appendChild(ExpressionFactory.fromInt(part));
                     pair.appendChild(ExpressionFactory.fromInt(j - k));
                     list.appendChild(pair);
                  } else
                     for (int r = k; r < j; r++)
                        list.appendChild(ExpressionFactory.fromInt(part));
                  k = j;
               }
               return list;
            }

            public void dispose() { }
         };
      }

      public Expression evaluate(Environment env) {
         // Evaluates to itself; partitions are only produced when enumerated.
         return this;
      }

      public String getTypeName() {
         return "partitions";
      }
   }
}
