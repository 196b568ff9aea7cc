package calrira.numeric;

import java.math.BigInteger;

/**
 * Numeric constants.
 */
public class NumberConstants {

   /** The size of a pixel in inches: 1/72, as images are drawn. */
   public static final RationalScale PIXEL_SCALE = NumberFactory2.make(BigInteger.ONE, BigInteger.valueOf(72));
}
