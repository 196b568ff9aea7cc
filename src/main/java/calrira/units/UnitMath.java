package calrira.units;

import calrira.errors.ConformanceException;
import calrira.errors.NotAnIntegerException;
import calrira.errors.NotRealException;
import calrira.numeric.ComplexNumber;
import calrira.numeric.Conversion;
import calrira.numeric.ConversionException;
import calrira.numeric.Number;
import calrira.numeric.NumberFactory;
import calrira.numeric.NumberFactory2;
import calrira.numeric.NumberFormatter;
import calrira.numeric.NumericException;
import calrira.numeric.RationalScale;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;

/**
 * Arithmetic on units: the scales are computed by NumberFormatter and the dimensions are
 * checked.  Sums, differences and comparisons need units of the same dimensions and throw a
 * ConformanceException when they differ.  Results are new units; a unit is never changed.
 */
public class UnitMath {

   /**
    * The divisor that half uses.
    */
   private static final NumberFactory TWO = NumberFactory.valueOf(2);

   private static Unit make(Conversion scale, DimensionList dimensions) {
      return new UnitFactory(scale, dimensions);
   }

   private static Unit withScale(Unit u, Conversion scale) {
      // A unit is never changed, so when the operation leaves the scale object as it was, u itself
      // is returned instead of a copy.
      return scale == u.getScale() ? u : make(scale, u.getDimensionList());
   }

   private static void checkConformal(Unit a, Unit b) throws ConformanceException {
      if (!conformal(a, b))
         throw new ConformanceException("The units do not have the same dimensions.",
                                        a.getDimensionList(), b.getDimensionList());
   }

   private static void checkDimensionless(Unit u) throws ConformanceException {
      if (!isDimensionless(u))
         throw new ConformanceException("The value must be dimensionless.", u.getDimensionList());
   }

   // ---- tests ----

   /** True if the units have the same dimensions, so that they can be added or compared. */
   public static boolean conformal(Unit a, Unit b) {
      // Units are conformal when their dimension lists are equal, whatever their scales. So m and
      // ft are conformal, but m and s are not.
      return a.getDimensionList().equals(b.getDimensionList());
   }

   public static boolean isDimensionless(Unit u) {
      return u.getDimensionList().isDimensionless();
   }

   /** True for a whole number of base units (what isInteger[x] asks, with an exact scale). */
   public static boolean isIntegerUnit(Unit u) {
      return u.getScale().isInteger();
   }

   /** True for a single real value, not an interval or complex (what isReal[x] asks). */
   public static boolean isRealUnit(Unit u) {
      return u.getScale().isReal();
   }

   /** True for a complex value (what isComplex[x] asks). */
   public static boolean isComplexUnit(Unit u) {
      return u.getScale() instanceof ComplexNumber;
   }

   // ---- arithmetic ----

   public static Unit add(Unit a, Unit b) throws ConformanceException, NumericException {
      checkConformal(a, b);
      // The result takes a's dimensions. These equal b's once the check has passed.
      return withScale(a, NumberFormatter.add(a.getScale(), b.getScale()));
   }

   public static Unit subtract(Unit a, Unit b) throws ConformanceException, NumericException {
      checkConformal(a, b);
      return withScale(a, NumberFormatter.subtract(a.getScale(), b.getScale()));
   }

   public static Unit multiply(Unit a, Unit b) throws NumericException {
      // The exponents of b are added once to those of a, so m times s^-1 gives m s^-1.
      return make(NumberFormatter.multiply(a.getScale(), b.getScale()),
                  a.getDimensionList().plus(b.getDimensionList(), 1, 1));
   }

   /** The unit u scaled by a number. */
   public static Unit multiply(Conversion scale, Unit u) throws NumericException {
      return withScale(u, NumberFormatter.multiply(scale, u.getScale()));
   }

   public static Unit divide(Unit a, Unit b) throws NumericException {
      // The exponents of b are subtracted, so m divided by s gives m s^-1.
      return make(NumberFormatter.divide(a.getScale(), b.getScale()),
                  a.getDimensionList().plus(b.getDimensionList(), -1, 1));
   }

   /**
    * a to the power b, which must be dimensionless.  When a has dimensions, b must be an exact
    * rational, and the exponents of the dimensions are multiplied by it: (4 m^2)^(1/2) = 2 m.
    */
   public static Unit power(Unit a, Unit b) throws ConformanceException, NumericException {
      // The exponent must be dimensionless whatever a is.
      checkDimensionless(b);
      DimensionList d = a.getDimensionList();
      if (!d.isDimensionless()) {
         // With dimensions, only an exponent whose scale is a NumberFactory2 is accepted. Every
         // other kind of scale is refused here.
         if (!(b.getScale() instanceof NumberFactory2))
            throw new ConformanceException("A value with dimensions can only be raised to an exact rational power.", d);
         NumberFactory2 e = (NumberFactory2) b.getScale();
         // The exponents of a are multiplied by numerator/denominator. For (4 m^2)^(1/2) this
         // gives 2 * 1/2 = 1, so the result is m. intValueExact throws ArithmeticException when
         // either part does not fit in an int.
         d = DimensionList.DIMENSIONLESS.plus(d, e.getNumerator().intValueExact(), e.getDenominator().intValueExact());
      }
      // A dimensionless a keeps its empty list and takes any dimensionless exponent.
      return make(NumberFormatter.power(a.getScale(), b.getScale()), d);
   }

   public static Unit negate(Unit u) throws NumericException {
      return withScale(u, NumberFormatter.negate(u.getScale()));
   }

   public static Unit half(Unit u) throws NumericException {
      return withScale(u, NumberFormatter.divide(u.getScale(), TWO));
   }

   /** The mean of two values. */
   public static Unit average(Unit a, Unit b) throws ConformanceException, NumericException {
      // The sum is taken first, so a and b must be conformal.
      return half(add(a, b));
   }

   public static Unit abs(Unit u) throws NumericException {
      return withScale(u, NumberFormatter.abs(u.getScale()));
   }

   /** The sign of the value, dimensionless. */
   public static Unit signum(Unit u) throws NumericException {
      // The sign carries no unit: the signum of -3 m is -1, not -1 m.
      return make(NumberFormatter.signum(u.getScale()), DimensionList.DIMENSIONLESS);
   }

   // ---- comparison and conversion ----

   /** -1, 0 or 1 as a is less than, equal to or greater than b. */
   public static int compare(Unit a, Unit b) throws ConformanceException, NumericException {
      checkConformal(a, b);
      return NumberFormatter.compare(a.getScale(), b.getScale());
   }

   /** True if the units are the same value. */
   public static boolean equal(Unit a, Unit b) {
      // Unlike compare, this gives false for units of different dimensions instead of throwing.
      return conformal(a, b) && NumberFormatter.equals(a.getScale(), b.getScale());
   }

   public static Unit minimum(Unit a, Unit b) throws ConformanceException, NumericException {
      // On a tie the first argument is returned.
      return compare(a, b) <= 0 ? a : b;
   }

   public static Unit maximum(Unit a, Unit b) throws ConformanceException, NumericException {
      return compare(a, b) >= 0 ? a : b;
   }

   /** The value x kept between min and max. */
   public static Unit clamp(Unit x, Unit min, Unit max) throws ConformanceException, NumericException {
      // When min is above max, the result is max.
      return minimum(maximum(x, min), max);
   }

   /** How many of unit b make a: 1 km in m is 1000. */
   public static Conversion convert(Unit a, Unit b) throws ConformanceException, NumericException {
      checkConformal(a, b);
      // The quotient of the scales, dimensionless. 1 km against 1 m gives 1000 / 1 = 1000.
      return NumberFormatter.divide(a.getScale(), b.getScale());
   }

   /** The scale of a dimensionless value. */
   public static Conversion getScale(Unit u) throws ConformanceException {
      checkDimensionless(u);
      return u.getScale();
   }

   /** The unit with a plain real scale; NotRealException for an interval or complex value. */
   public static Unit normalize(Unit u) throws NotRealException {
      if (!u.getScale().isReal())
         throw new NotRealException("The value " + u.getScale() + " is not real.");
      return make(u.getScale(), u.getDimensionList());
   }

   // ---- rounding: of a dimensionless value, or to a multiple of a step ----

   public static Unit floor(Unit u) throws ConformanceException {
      // Only dimensionless values are rounded here. Use floorTo, ceilTo or roundTo to round a
      // value that has a unit.
      checkDimensionless(u);
      return withScale(u, NumberFormatter.floor(u.getScale()));
   }

   public static Unit ceil(Unit u) throws ConformanceException {
      checkDimensionless(u);
      return withScale(u, NumberFormatter.ceil(u.getScale()));
   }

   public static Unit round(Unit u) throws ConformanceException {
      checkDimensionless(u);
      return withScale(u, NumberFormatter.round(u.getScale()));
   }

   /** The largest multiple of step that is not above x. */
   public static Unit floorTo(Unit x, Unit step) throws ConformanceException, NumericException {
      // For x = 250 cm and step = 1 m, convert gives 5/2, floor gives 2, and the result is 2 m.
      // convert checks that x and step are conformal.
      return multiply(NumberFormatter.floor(convert(x, step)), step);
   }

   /** The smallest multiple of step that is not below x. */
   public static Unit ceilTo(Unit x, Unit step) throws ConformanceException, NumericException {
      return multiply(NumberFormatter.ceil(convert(x, step)), step);
   }

   /** The multiple of step nearest to x. */
   public static Unit roundTo(Unit x, Unit step) throws ConformanceException, NumericException {
      return multiply(NumberFormatter.round(convert(x, step)), step);
   }

   /** The integer part of a dimensionless value, toward zero. */
   public static Unit integerPart(Unit u) throws ConformanceException {
      checkDimensionless(u);
      return withScale(u, NumberFormatter.trunc(u.getScale()));
   }

   /** The number of decimal digits of the integer part of a real value. */
   public static int digitLength(Unit u) throws NumericException {
      // abs is taken first so that -123.7 counts like 123.7: trunc gives 123, which has 3 digits.
      // Zero gives 1.
      Conversion s = NumberFormatter.trunc(NumberFormatter.abs(u.getScale()));
      // After trunc, anything that is not a Number, such as an interval or a complex value, is
      // counted as not real.
      if (!(s instanceof Number))
         throw NotRealException.INSTANCE;
      return ((Number) s).getBigInteger().toString().length();
   }

   // ---- parts ----

   public static Unit realPart(Unit u) {
      return withScale(u, NumberFormatter.realPart(u.getScale()));
   }

   public static Unit imaginaryPart(Unit u) {
      return withScale(u, NumberFormatter.imaginaryPart(u.getScale()));
   }

   public static Unit conjugate(Unit u) {
      return withScale(u, NumberFormatter.conjugate(u.getScale()));
   }

   /** The angle of a complex value in radians, dimensionless. */
   public static Unit arg(Unit u) throws NumericException {
      return make(NumberFormatter.arg(u.getScale()), DimensionList.DIMENSIONLESS);
   }

   public static Unit magnitude(Unit u) throws NumericException {
      return withScale(u, NumberFormatter.magnitude(u.getScale()));
   }

   public static Unit mignitude(Unit u) throws NumericException {
      return withScale(u, NumberFormatter.mignitude(u.getScale()));
   }

   /** The lower bound of an interval; any other value itself. */
   public static Unit infimum(Unit u) {
      return withScale(u, NumberFormatter.infimum(u.getScale()));
   }

   /** The upper bound of an interval; any other value itself. */
   public static Unit supremum(Unit u) {
      return withScale(u, NumberFormatter.supremum(u.getScale()));
   }

   /** The main value of an interval, null when it has none; any other value itself. */
   public static Unit mainValue(Unit u) {
      Conversion s = NumberFormatter.mainValue(u.getScale());
      // The null for an interval with no main value passes through.
      return s == null ? null : withScale(u, s);
   }

   public static Unit intersection(Unit a, Unit b) throws ConformanceException, NumericException {
      checkConformal(a, b);
      return withScale(a, NumberFormatter.intersection(a.getScale(), b.getScale()));
   }

   public static Unit union(Unit a, Unit b) throws ConformanceException, NumericException {
      checkConformal(a, b);
      return withScale(a, NumberFormatter.union(a.getScale(), b.getScale()));
   }

   /**
    * The numerator of a value: with splitRationals the numerator of an exact rational scale,
    * else the whole scale; with splitDimensions the dimensions of positive exponent, else all.
    */
   public static Unit numeratorPart(Unit u, boolean splitRationals, boolean splitDimensions) {
      return part(u, splitRationals, splitDimensions, true);
   }

   /** The denominator of a value, to match numeratorPart; 1 for what is not split. */
   public static Unit denominatorPart(Unit u, boolean splitRationals, boolean splitDimensions) {
      return part(u, splitRationals, splitDimensions, false);
   }

   private static Unit part(Unit u, boolean splitRationals, boolean splitDimensions, boolean numerator) {
      // Without splitting, the denominator's scale is 1 and the numerator keeps the whole scale.
      Conversion s = numerator ? u.getScale() : NumberFactory.ONE;
      // A 3/4 scale splits into 3 for the numerator and 4 for the denominator.
      if (splitRationals && u.getScale() instanceof NumberFactory2) {
         NumberFactory2 r = (NumberFactory2) u.getScale();
         s = Number.fromBigInteger(numerator ? r.getNumerator() : r.getDenominator());
      }
      // Without splitDimensions, all the dimensions go to the numerator and none go to the
      // denominator.
      DimensionList d = numerator ? u.getDimensionList() : DimensionList.DIMENSIONLESS;
      if (splitDimensions)
         d = u.getDimensionList().part(numerator ? 1 : -1);
      return make(s, d);
   }

   /** The exponent of the base dimension of the given index in the unit. */
   public static RationalScale rationalPower(Unit u, int index) {
      DimensionList d = u.getDimensionList();
      try {
         // The exponent as numerator/denominator of the dimension list. A ConversionException is
         // rethrown unchecked, so callers need not declare it.
         return NumberFactory2.createRational(d.getNumerator(index), d.getDenominator(index));
      } catch (ConversionException e) {
         throw new IllegalStateException(e);
      }
   }

   // ---- to Java and numeric values ----

   /** The value as an int; NotAnIntegerException unless it is a dimensionless integer that fits. */
   public static int toInt(Unit u) throws NotAnIntegerException {
      long l = toLong(u);
      // The cast changes any value outside the int range, for example 2^31 becomes -2^31. The
      // comparison therefore fails for such values.
      if (l != (int) l)
         throw NotAnIntegerException.INSTANCE;
      return (int) l;
   }

   public static long toLong(Unit u) throws NotAnIntegerException {
      if (!isDimensionless(u))
         throw NotAnIntegerException.INSTANCE;
      return toLong(u.getScale());
   }

   public static long toLong(Conversion c) throws NotAnIntegerException {
      // A real scale is replaced by its exact rational before the isLong test. Other scales are
      // tested as they are.
      if (c.isReal())
         c = NumberFormatter.exact((RationalScale) c);
      if (!c.isLong())
         throw NotAnIntegerException.INSTANCE;
      return ((Number) c).getBigInteger().longValue();
   }

   public static short toShort(Unit u) throws NotAnIntegerException {
      long l = toLong(u);
      // The short range is -32768 to 32767, so 40000 fails here.
      if (l != (short) l)
         throw NotAnIntegerException.INSTANCE;
      return (short) l;
   }

   public static byte toByte(Unit u) throws NotAnIntegerException {
      long l = toLong(u);
      if (l != (byte) l)
         throw NotAnIntegerException.INSTANCE;
      return (byte) l;
   }

   /** The dimensionless integer; NotAnIntegerException for anything else. */
   public static Number toNumber(Unit u) throws NotAnIntegerException {
      // The cast relies on isInteger passing only for Number scales.
      if (!isDimensionless(u) || !u.getScale().isInteger())
         throw NotAnIntegerException.INSTANCE;
      return (Number) u.getScale();
   }

   public static BigInteger toBigInteger(Unit u) throws NotAnIntegerException {
      return toNumber(u).getBigInteger();
   }

   /** The exact rational value of a dimensionless real (0.5 gives 1/2), or null. */
   private static NumberFactory2 exact(Unit u) {
      // Null for a value with dimensions or a non-real value. Each public caller turns it into its
      // own exception.
      if (!isDimensionless(u) || !u.getScale().isReal())
         return null;
      return NumberFormatter.exact((RationalScale) u.getScale());
   }

   /** The exact rational value of a dimensionless real; NotAnIntegerException for anything else. */
   public static NumberFactory2 toRational(Unit u) throws NotAnIntegerException {
      NumberFactory2 r = exact(u);
      if (r == null)
         throw NotAnIntegerException.INSTANCE;
      return r;
   }

   /** The exact rational value of a dimensionless real; NotRealException for anything else. */
   public static RationalScale toReal(Unit u) throws NotRealException {
      NumberFactory2 r = exact(u);
      if (r == null)
         throw NotRealException.INSTANCE;
      return r;
   }

   /** The scale of a dimensionless real. */
   public static Conversion toScale(Unit u) throws NotRealException {
      if (!isDimensionless(u) || !u.getScale().isReal())
         throw NotRealException.INSTANCE;
      return u.getScale();
   }

   /** A dimensionless real at the set precision. */
   public static BigDecimal toBigDecimal(Unit u) throws NotRealException {
      // The precision is read from NumberFormatter on each call and counts significant digits.
      return ((RationalScale) toScale(u)).toBigDecimal(new MathContext(NumberFormatter.getPrecision()));
   }

   // ---- text ----

   /**
    * The value with its base units, for example "9.8 m s^-2", "2 m^1/2" (in input form "2 m^(1/2)")
    * or "(1 + 2 i) m".
    */
   public static String toDisplayString(Unit u, DimensionManager dm) {
      DimensionList d = u.getDimensionList();
      StringBuilder sb = new StringBuilder(u.getScale().toString());
      // Parentheses are added only when unit names follow, giving "(1 + 2 i) m". A dimensionless
      // complex value stays bare.
      if (!d.isDimensionless() && !u.getScale().isReal())
         sb.insert(0, '(').append(')');
      // Indices run through getMaxIndex inclusive. Base dimensions with exponent 0 are skipped.
      for (int i = 0; i <= d.getMaxIndex(); i++) {
         int n = d.getNumerator(i);
         if (n != 0) {
            sb.append(' ').append(dm.getDimension(i).getUnitName());
            // An exponent of exactly 1 prints the bare name. A fractional exponent prints as
            // m^1/2, or as m^(1/2) in input form.
            if (n != 1 || d.getDenominator(i) != 1)
               sb.append('^').append(d.getDenominator(i) != 1 && NumberFormatter.isInputForm() ? "(" : "").append(n);
            if (d.getDenominator(i) != 1)
               sb.append('/').append(d.getDenominator(i)).append(NumberFormatter.isInputForm() ? ")" : "");
         }
      }
      return sb.toString();
   }
}
