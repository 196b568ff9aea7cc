package calrira.encoding;

import calrira.expr.ArgumentException;
import calrira.numeric.Number;

import java.math.BigInteger;

/**
 * Base64 text (RFC 4648) of bytes and of integers; an integer is encoded
 * as its big-endian two's-complement bytes.
 */
public class Base64 {

   private Base64() { }

   public static String encode(byte[] bytes) {
      return java.util.Base64.getEncoder().encodeToString(bytes);
   }

   public static String encode(BigInteger n) {
      // toByteArray adds a sign byte where needed: 128 is 00 80, encoded "AIA=".
      return encode(n.toByteArray());
   }

   /** The integer whose Base64 text is given. */
   public static Number decode(String s) throws ArgumentException {
      byte[] bytes;
      try {
         // Only the ends are trimmed; whitespace inside the text makes decoding fail.
         bytes = java.util.Base64.getDecoder().decode(s.trim());
      } catch (IllegalArgumentException e) {
         throw new ArgumentException("Invalid Base64 text: " + e.getMessage(), null);
      }
      // An empty text decodes to zero, since BigInteger rejects an empty byte array. A first byte
      // with the high bit set gives a negative number.
      return Number.fromBigInteger(bytes.length == 0 ? BigInteger.ZERO : new BigInteger(bytes));
   }
}
