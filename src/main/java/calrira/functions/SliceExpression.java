/*
 * Turns the Number bounds into ints, then enumerates only the source elements whose position lies
 * in [start, end). Each getEnumeration opens a fresh source enumeration, skips elements before
 * start and stops at end or when the source runs out.
 */
package calrira.functions;

import calrira.errors.NotAnIntegerException;
import calrira.expr.ArgumentException;
import calrira.expr.ContainerExpression;
import calrira.expr.Enumeration2;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.numeric.Number;

/**
 * The values of a container from index start up to (not including) index
 * end, enumerated lazily.  A null start means the beginning, a null end means
 * no end.
 */
public class SliceExpression implements ContainerExpression {

   private final ContainerExpression source;

   private final int start, end;

   public SliceExpression(ContainerExpression source, Number start, Number end)
      throws ArgumentException {
      // Example: a start of -3 becomes 0, and a null end becomes Integer.MAX_VALUE. A negative end
      // is kept as it is, so index < end fails at once and the slice is empty.
      this(source, start == null ? 0 : Math.max(0, bound(start, source)),
           end == null ? Integer.MAX_VALUE : bound(end, source));
   }

   SliceExpression(ContainerExpression source, int start, int end) {
      this.source = source;
      this.start = start;
      this.end = end;
   }

   private static int bound(Number n, ContainerExpression source) throws ArgumentException {
      try {
         return n.intValue();
      } catch (NotAnIntegerException nai) {
         throw new ArgumentException("The bounds of a slice must fit in an int.", source);
      }
   }

   public Enumeration2 getEnumeration(Environment env) throws EvaluationException {
      final Enumeration2 en = source.getEnumeration(env);

      return new Enumeration2() {
         private int index = 0;

         public Expression getNext(Environment env) throws EvaluationException {
            while (en != null && index < end) {
               Expression v = en.getNext(env);
               if (v == null)
                  return null;
               // index counts every element read from the source. With start 2 and end 4, the
               // first two reads are dropped, the third and fourth are returned, and then index is
               // 4 and the loop stops.
               if (index++ >= start)
                  return v;
            }
            return null;
         }

         public void dispose() {
            if (en != null)
               en.dispose();
         }
      };
   }

   public Expression evaluate(Environment env) { return this; }

   public String getTypeName() { return "slice"; }
}
