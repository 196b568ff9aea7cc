/*
 * Lazily enumerates primes by repeatedly calling Factorizer.nextPrime on the last value returned.
 * Each enumeration has its own cursor, so the same enumerator can be walked more than once from
 * the beginning.
 */
package calrira.functions;

import calrira.expr.ContainerExpression;
import calrira.expr.Enumeration2;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionFactory;
import calrira.numeric.Number;

import java.math.BigInteger;

/**
 * The primes from start to end (both included), enumerated lazily.  A null start begins at 2; a
 * null end never stops.
 */
public class PrimesEnumerator implements ContainerExpression {

   /** All the primes: primes[]. */
   public static final PrimesEnumerator DEFAULT = new PrimesEnumerator(null, null);

   private final BigInteger start;
   private final BigInteger end;

   public PrimesEnumerator(Number start, Number end) {
      // start − 1 is stored so that the first nextPrime call can return start itself when it is
      // prime. For example, start 7 is stored as 6 and the first value is 7. A null start becomes
      // 1, so the first value is 2.
      this.start = start == null ? BigInteger.ONE : start.getBigInteger().subtract(BigInteger.ONE);
      this.end = end == null ? null : end.getBigInteger();
   }

   public Enumeration2 getEnumeration(Environment env) {
      return new Enumeration2() {
         // The cursor lives in each Enumeration2, not in the container, so concurrent or repeated
         // walks do not disturb each other.
         private BigInteger last = start;

         public Expression getNext(Environment env) {
            if (last == null)
               return null;
            last = Factorizer.nextPrime(last);
            if (end != null && last.compareTo(end) > 0) {
               // After the end is passed, last is set to null so that every later call returns
               // null without searching again.
               last = null;
               return null;
            }
            return ExpressionFactory.fromNumber(last);
         }

         public void dispose() { }
      };
   }

   /**
    * Evaluating the enumerator yields the enumerator itself, so the primes are produced only when
    * something enumerates it.
    */
   public Expression evaluate(Environment env) {
      return this;
   }

   public String getTypeName() {
      return "primes";
   }
}
