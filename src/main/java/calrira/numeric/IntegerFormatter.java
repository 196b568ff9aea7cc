package calrira.numeric;

import java.math.BigInteger;

/**
 * Integers as text in a radix.
 */
public class IntegerFormatter {

   /** The digits of value in the radix (2 to 36, lower-case letters), with a leading - if negative. */
   public static String format(BigInteger value, int radix) {
      // BigInteger uses radix 10 for a radix outside 2 to 36.
      return value.toString(radix);
   }
}
