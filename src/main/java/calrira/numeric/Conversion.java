package calrira.numeric;

/**
 * A numeric value: the scale of a unit. The kinds are exact integers ({@link Number}), exact
 * rationals ({@link NumberFactory2}), floating values ({@link DecimalNumber}), intervals
 * ({@link Interval}) and complex values ({@link ComplexNumber}). Arithmetic on them is in
 * {@link NumberFormatter}. {@code toString()} prints the value as the program shows it.
 */
public interface Conversion {

   /** True for an integer of any size (then the value is a {@link Number}). */
   boolean isInteger();

   /** True for an integer that fits in an int. */
   boolean isInt();

   /** True for an integer that fits in a long. */
   boolean isLong();

   /** True for an exact rational, integers included. */
   boolean isRational();

   /** True for an exact value: integers and rationals, and intervals and complex values made of them. */
   boolean isExact();

   /** True for a single real value with a sign (then the value is a {@link RationalScale}). */
   boolean isReal();

   /** True for an interval; isInterval[x] asks this. */
   boolean isInterval();
}
