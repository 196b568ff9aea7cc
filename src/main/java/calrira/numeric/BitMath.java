/*
 * Applies BigInteger bit operations to each integer's value and returns the result as a new
 * integer through Number.fromBigInteger. Negative values act as infinite two's complement, so
 * not(5) is -6. The rotations work only within the lowest width bits.
 */
package calrira.numeric;

import java.math.BigInteger;

/**
 * Bit operations on integers (two's complement for negative values).
 */
public class BitMath {

   public static Number and(Number a, Number b) { return Number.fromBigInteger(a.num.and(b.num)); }

   public static Number or(Number a, Number b) { return Number.fromBigInteger(a.num.or(b.num)); }

   public static Number xor(Number a, Number b) { return Number.fromBigInteger(a.num.xor(b.num)); }

   public static Number not(Number a) { return Number.fromBigInteger(a.num.not()); }

   public static Number nand(Number a, Number b) { return Number.fromBigInteger(a.num.and(b.num).not()); }

   public static Number nor(Number a, Number b) { return Number.fromBigInteger(a.num.or(b.num).not()); }

   public static Number setBit(Number a, int bit) { return Number.fromBigInteger(a.num.setBit(bit)); }

   public static Number clearBit(Number a, int bit) { return Number.fromBigInteger(a.num.clearBit(bit)); }

   public static Number flipBit(Number a, int bit) { return Number.fromBigInteger(a.num.flipBit(bit)); }

   public static Number shiftLeft(Number a, int n) { return Number.fromBigInteger(a.num.shiftLeft(n)); }

   public static Number shiftRight(Number a, int n) { return Number.fromBigInteger(a.num.shiftRight(n)); }

   /** Rotates the lowest width bits of a left by n places. */
   public static Number rotateLeft(Number a, int n, int width) {
      // The mask 2^width - 1 keeps the low width bits; with width 8 it is 255, and a of 145
      // (10010001) rotated left by 1 gives 290 | 1 = 291, masked to 35 (00100011).
      BigInteger mask = BigInteger.ONE.shiftLeft(width).subtract(BigInteger.ONE);
      BigInteger v = a.num.and(mask);
      // floorMod maps negative counts into range, so -1 in width 8 becomes 7; a width of 0 makes
      // floorMod throw ArithmeticException.
      n = Math.floorMod(n, width);
      return Number.fromBigInteger(v.shiftLeft(n).or(v.shiftRight(width - n)).and(mask));
   }

   /** Rotates the lowest width bits of a right by n places. */
   public static Number rotateRight(Number a, int n, int width) {
      return rotateLeft(a, -n, width);
   }
}
