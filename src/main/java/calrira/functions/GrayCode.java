package calrira.functions;

import calrira.errors.NotAnIntegerException;
import calrira.expr.ArgumentException;
import calrira.expr.BasicListExpression;
import calrira.expr.ContainerExpression;
import calrira.expr.Enumeration2;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionFactory;
import calrira.numeric.Number;

import java.math.BigInteger;

/**
 * The reflected Gray code of n digits in base k, enumerated lazily: each code word is a list of
 * n digits, most significant first, and differs from the one before in one digit by 1.
 * grayCode[2] gives [0, 0], [0, 1], [1, 1], [1, 0].
 */
public class GrayCode implements ContainerExpression {

   /**
    * n < 0 or k < 1 gives an empty enumeration; with n = 0 there is exactly one word, the empty
    * list.
    */
   private final int n;
   private final int k;

   /** The binary Gray code of n digits (grayCode[n]). */
   public GrayCode(Expression n) throws ArgumentException {
      this(digits(n), 2);
   }

   /** The Gray code of n digits in base k (grayCode[n, k]). */
   public GrayCode(int n, int k) {
      // n and k are not checked here; their range only matters once the code is enumerated.
      this.n = n;
      this.k = k;
   }

   private static int digits(Expression n) throws ArgumentException {
      try {
         return BuiltinFunctions.toInt(n);
      } catch (NotAnIntegerException e) {
         throw new ArgumentException("Argument to grayCode[n] must be an integer.", n);
      }
   }

   /** n xor (n shifted right by 1). */
   public static Number toGray(Number n) {
      // Example: 6 (110) xor 3 (011) = 5 (101).
      return Number.fromBigInteger(n.getBigInteger().xor(n.getBigInteger().shiftRight(1)));
   }

   /** The inverse of toGray, for n &gt;= 0. */
   public static Number fromGray(Number n) throws NotAnIntegerException {
      // XOR-ing g with all of its right shifts undoes toGray. Example: 5 gives 5 xor 2 xor 1 = 6.
      BigInteger g = n.getBigInteger(), b = g;
      if (g.signum() < 0)
         throw NotAnIntegerException.INSTANCE;
      // The loop stops when the shifted value reaches zero, so it runs once per bit of g.
      for (BigInteger s = g.shiftRight(1); s.signum() > 0; s = s.shiftRight(1))
         b = b.xor(s);
      return Number.fromBigInteger(b);
   }

   /**
    * Each call makes a new enumeration with its own counter, so one GrayCode can be iterated more
    * than once.
    */
   public Enumeration2 getEnumeration(Environment env) {
      return new Enumeration2() {
         // The index of the word as n digits in base k; null when the code is exhausted.
         private int[] count = n < 0 || k < 1 ? null : new int[n];
         // started keeps the first call from incrementing, so the all-zero index produces the
         // first word.
         private boolean started = false;

         public Expression getNext(Environment env) {
            // Once increment carries past the top digit it sets count to null, so every later call
            // also returns null.
            if (count == null || (started && !increment()))
               return null;
            started = true;
            // Below a digit that is odd, the lower digits run in reverse (k-1-d).
            BasicListExpression word = new BasicListExpression(n);
            // Example, k = 2: count [1, 0] gives digit 1, which sets reversed, so the next digit
            // is 1 - 0 = 1 and the word is [1, 1].
            boolean reversed = false;
            for (int i = 0; i < n; i++) {
               int d = reversed ? k - 1 - count[i] : count[i];
               word.appendChild(ExpressionFactory.fromInt(d));
               // The parity of the emitted digit, not of count[i], decides whether the digits
               // below are reversed.
               reversed ^= d % 2 == 1;
            }
            return word;
         }

         private boolean increment() {
            // This counts like an odometer with the last digit fastest; a carry out of digit 0
            // means every word has been produced.
            for (int i = n - 1; i >= 0; i--) {
               if (++count[i] < k)
                  return true;
               count[i] = 0;
            }
            count = null;
            return false;
         }

         public void dispose() { }
      };
   }

   public Expression evaluate(Environment env) {
      return this;
   }

   public String getTypeName() {
      return "grayCode";
   }
}
