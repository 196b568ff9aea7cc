package calrira.numeric;

import java.math.BigInteger;

/**
 * Integers written with the characters of an alphabet as digits.
 */
public class AlphabetFormatter {

   /**
    * The digits of n in base alphabet-length, the first character standing for 0; a negative n
    * gets the given prefix.
    */
   public static String format(Number n, String alphabet, String negativePrefix) {
      // Code points, so a character outside the Basic Multilingual Plane counts as one digit.
      int[] digits = alphabet.codePoints().toArray();
      BigInteger base = BigInteger.valueOf(digits.length);
      // Digits are taken from |n| and the prefix is added last: n = -5 with alphabet "01" gives
      // the prefix then "101".
      BigInteger v = n.num.abs();
      StringBuilder sb = new StringBuilder();
      // A do-while, so zero still gives one digit, the first character of the alphabet.
      do {
         BigInteger[] qr = v.divideAndRemainder(base);
         sb.insert(0, Character.toChars(digits[qr[1].intValue()]));
         v = qr[0];
      } while (v.signum() > 0);
      return n.signum() < 0 ? negativePrefix + sb : sb.toString();
   }
}
