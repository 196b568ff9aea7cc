package calrira.expr;

/**
 * The subsets of a list, enumerated lazily.  Subset k holds the elements
 * whose bit is set in k (the first element is the lowest bit), so the order
 * is [], [a], [b], [a, b], [c], ...
 */
public class SubsetsExpression implements ContainerExpression {

   private final Expression[] values;

   private final boolean includeEmpty;

   private final boolean includeAll;

   /**
    * @param includeEmpty true to give the empty subset
    * @param includeAll true to give the subset of all the elements
    */
   public SubsetsExpression(BasicListExpression list, boolean includeEmpty, boolean includeAll,
                            Environment env) throws InvalidChildException {
      values = new Expression[list.getChildCount()];
      for (int i = 0; i < values.length; i++)
         values[i] = list.getChild(i);
      this.includeEmpty = includeEmpty;
      this.includeAll = includeAll;
   }

   public Enumeration2 getEnumeration(Environment env) {
      // Fresh bits for each enumeration, all false, which is the empty subset.
      final boolean[] bits = new boolean[values.length];

      return new Enumeration2() {
         private boolean started = false;
         private boolean done = false;

         public Expression getNext(Environment env) {
            while (!done) {
               // The first call keeps the all-false bits; later calls count up, and wrapping back
               // to all false ends the enumeration.
               if (started && !increment())
                  done = true;
               started = true;
               // With an empty list, count 0 equals the length, so [] is given only when both
               // flags are true.
               int count = 0;
               for (int i = 0; i < bits.length; i++)
                  if (bits[i])
                     count++;
               // The empty and the full subset are the same when the list is empty.
               if (done || (count == 0 && !includeEmpty) ||
                   (count == bits.length && !includeAll))
                  continue;
               BasicListExpression ret = new BasicListExpression(count);
               for (int i = 0; i < bits.length; i++)
                  if (bits[i])
                     ret.appendChild(values[i]);
               return ret;
            }
            return null;
         }

         /** Counts up in binary; false after the last subset. */
         private boolean increment() {
            for (int i = 0; i < bits.length; i++) {
               // A bit turned on ends the carry; one turned off carries on, so [true, true, false]
               // becomes [false, false, true], 3 to 4.
               bits[i] = !bits[i];
               if (bits[i])
                  return true;
            }
            return false;
         }

         public void dispose() { }
      };
   }

   public Expression evaluate(Environment env) { return this; }

   public String getTypeName() { return "subsets"; }
}
