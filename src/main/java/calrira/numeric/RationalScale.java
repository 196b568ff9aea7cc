package calrira.numeric;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * A single real value: an exact rational ({@link NumberFactory2}, integers included) or a floating
 * value ({@link DecimalNumber}).
 */
public abstract class RationalScale implements Conversion {

   /** -1, 0 or 1 as the value is negative, zero or positive. */
   public abstract int signum();

   public abstract double doubleValue();

   /** The value rounded to the given context. */
   public abstract BigDecimal toBigDecimal(MathContext mc);

   public boolean isReal() { return true; }

   public boolean isInterval() { return false; }

   public boolean isInteger() { return false; }

   public boolean isInt() { return false; }

   public boolean isLong() { return false; }

   /**
    * Equal to any Conversion that NumberFormatter.equals accepts, not only to other RationalScale
    * values.
    */
   public boolean equals(Object o) {
      return o instanceof Conversion && NumberFormatter.equals(this, (Conversion) o);
   }

   /**
    * Hashing the double lets values of different kinds that are equal hash alike, as long as their
    * doubles agree.
    */
   public int hashCode() { return Double.hashCode(doubleValue()); }
}
