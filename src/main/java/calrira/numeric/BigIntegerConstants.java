package calrira.numeric;

import java.math.BigInteger;

/**
 * BigInteger constants.
 */
public class BigIntegerConstants {

   public static final BigInteger ZERO = BigInteger.ZERO;
   public static final BigInteger ONE = BigInteger.ONE;
   public static final BigInteger THREE = BigInteger.valueOf(3);
   public static final BigInteger FOUR = BigInteger.valueOf(4);
   public static final BigInteger FIVE = BigInteger.valueOf(5);
   public static final BigInteger EIGHT = BigInteger.valueOf(8);
   /** The starting value of a continued fraction's numerator and denominator. */
   public static final BigInteger INITIAL_VALUE = BigInteger.ZERO;
}
