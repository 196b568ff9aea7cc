package calrira.numeric;

import calrira.errors.NotAnIntegerException;
import java.math.BigInteger;

/**
 * An exact integer of any size. The concrete class is {@link NumberFactory}.
 */
public abstract class CalriraInteger extends NumberFactory2 {

   CalriraInteger(BigInteger value) {
      super(value, BigInteger.ONE);
   }

   /** The value as an int; throws NotAnIntegerException when it does not fit. */
   public int intValue() throws NotAnIntegerException {
      // Every failure throws the same shared NotAnIntegerException instance.
      if (!isInt())
         throw NotAnIntegerException.INSTANCE;
      return num.intValue();
   }

   public boolean isInteger() { return true; }

   /**
    * bitLength leaves out the sign bit, so this holds exactly for -2^31 to 2^31 - 1; isLong is the
    * same for 64 bits.
    */
   public boolean isInt() { return num.bitLength() < Integer.SIZE; }

   public boolean isLong() { return num.bitLength() < Long.SIZE; }

   public String toString() { return num.toString(); }
}
