/*
 * Both enumerations are opened together, and each call advances both of them. This continues until
 * both have run out.
 */
package calrira.expr;

/**
 * The values of two containers taken side by side as [a, b] pairs, enumerated
 * lazily.  When one container ends before the other, its fill value takes
 * its place.
 */
public class ZipExpression implements ContainerExpression {

   private final ContainerExpression a, b;

   private final Expression fill1, fill2;

   public ZipExpression(ContainerExpression a, ContainerExpression b, Expression fill1,
                        Expression fill2, Environment env) {
      this.a = a;
      this.b = b;
      this.fill1 = fill1;
      this.fill2 = fill2;
   }

   public Enumeration2 getEnumeration(Environment env) throws EvaluationException {
      final Enumeration2 ea = a.getEnumeration(env);
      final Enumeration2 eb = b.getEnumeration(env);

      return new Enumeration2() {
         // A container whose enumeration is null counts as ended from the start, so every pair
         // uses its fill value.
         private boolean endA = ea == null, endB = eb == null;

         public Expression getNext(Environment env) throws EvaluationException {
            // Once a side has ended, it is not asked for more values. For example, with a = [1, 2,
            // 3], b = [x] and fill2 = 0, the pairs are [1, x], [2, 0] and [3, 0], and then null.
            Expression x = endA ? null : ea.getNext(env);
            Expression y = endB ? null : eb.getNext(env);
            endA = x == null;
            endB = y == null;
            // The result ends only when both sides have ended, so its length is the longer of the
            // two.
            if (endA && endB)
               return null;
            return DictionaryExpression.pair(endA ? fill1 : x, endB ? fill2 : y);
         }

         // Disposes each enumeration that was opened, including one that ended early.
         public void dispose() {
            if (ea != null)
               ea.dispose();
            if (eb != null)
               eb.dispose();
         }
      };
   }

   public Expression evaluate(Environment env) { return this; }

   public String getTypeName() { return "zip"; }
}
