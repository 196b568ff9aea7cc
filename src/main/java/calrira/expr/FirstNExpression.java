package calrira.expr;

/**
 * Keeps the last n values handed to it, in order.
 */
public class FirstNExpression implements ContainerExpression {

   private final int n;

   private final BasicListExpression values;

   public FirstNExpression(int n) {
      this.n = n;
      // The list never holds more than n values after collectFrom returns.
      values = new BasicListExpression(n);
   }

   /** Reads every value of the container, keeping the last n. */
   public void collectFrom(ContainerExpression source, Environment env)
      throws EvaluationException {
      Enumeration2 en = source.getEnumeration(env);
      // A source with no enumeration leaves the kept values unchanged.
      if (en == null)
         return;
      try {
         Expression v;
         while ((v = en.getNext(env)) != null) {
            values.appendChild(v);
            // Dropping the oldest value once the count passes n keeps the last n. With n = 2 and
            // values 1, 2, 3, the list ends as 2, 3. With n = 0, nothing is kept.
            if (values.getChildCount() > n)
               values.removeElement(0);
         }
      } finally {
         // The source enumeration is disposed even when reading a value throws.
         en.dispose();
      }
   }

   public Enumeration2 getEnumeration(Environment env) {
      // Values are not cleared between calls, so repeated collectFrom calls keep the last n over
      // all sources.
      return new ArrayEnumeration(values);
   }

   public Expression evaluate(Environment env) { return this; }

   public String getTypeName() { return "enumeration"; }
}
