package calrira.numeric;

import java.math.BigInteger;

/**
 * An exact integer of any size, kept as a BigInteger.
 */
public abstract class Number extends CalriraInteger {

   Number(BigInteger value) {
      super(value);
   }

   /** The integer with the given value. */
   public static Number fromBigInteger(BigInteger value) {
      return new NumberFactory(value);
   }

   /** Parses an integer in the given radix; throws NumberFormatException if the text is not one. */
   public static Number parse(String text, int radix) {
      return fromBigInteger(new BigInteger(text, radix));
   }

   public BigInteger getBigInteger() { return num; }

   /** The digits in the given radix (2 to 36, lower-case letters), with a leading - if negative. */
   public String toString(int radix) { return num.toString(radix); }

   public static Number gcdOf(CalriraInteger[] values) {
      BigInteger g = BigInteger.ZERO;
      // Starts at 0 because gcd(0, x) = |x|, so an empty array gives 0.
      for (CalriraInteger v : values)
         g = g.gcd(v.num);
      return fromBigInteger(g);
   }

   public static Number lcm(Number a, Number b) {
      return fromBigInteger(lcm(a.num, b.num));
   }

   /** The least common multiple of all the values (1 for none, 0 if one is 0). */
   public static Number lcm(CalriraInteger[] values) {
      BigInteger l = BigInteger.ONE;
      for (CalriraInteger v : values)
         l = lcm(l, v.num);
      return fromBigInteger(l);
   }

   static BigInteger lcm(BigInteger a, BigInteger b) {
      // Zero is tested first because gcd(0, 0) is 0 and the division below would fail.
      if (a.signum() == 0 || b.signum() == 0)
         return BigInteger.ZERO;
      // Dividing before multiplying keeps the product small; 4 and 6 give 4 / 2 * 6 = 12, and abs
      // makes it positive for negative inputs.
      return a.divide(a.gcd(b)).multiply(b).abs();
   }
}
