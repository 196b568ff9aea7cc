/*
 * Carries out arithmetic on the numeric kinds by testing each operand's runtime class: exact
 * rationals (NumberFactory2, with integers as its subclass Number) are combined by BigInteger
 * cross-multiplication and reduced by NumberFactory2.make, floating values go through BigDecimal
 * at the set precision plus ten guard digits, intervals are worked on bound by bound and complex
 * values part by part. The arithmetic methods funnel into arith and real, and the elementary
 * functions come down to rExp, rLn, rSin, rCos and rAtan, which sum BigDecimal series. The
 * settings are static fields shared by every caller and read by formatFloat and the number
 * classes' toString, and pi is cached behind a synchronized method.
 */
package calrira.numeric;

import calrira.errors.NotAnIntegerException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * The arithmetic facade over every kind of number, and the number settings and formatting.
 * <ul>
 * <li>Settings: {@code setPrecision(int)}, {@code getPrecision()} (significant digits of floating
 * values, 20 at the start), {@code setEngineering(boolean)}, {@code setShowApproximations(boolean)},
 * {@code setRationalAsFloat(boolean)}, {@code setImaginarySymbol(String)}.</li>
 * <li>Arithmetic on any kinds: {@code add, subtract, multiply, divide, modulo, power} (integer,
 * rational, floating and complex exponents), {@code negate}, {@code compare} (-1/0/1, or
 * IncomparableException), {@code equals(Conversion, Conversion)}, {@code isZero}; narrower
 * overloads {@code add(Number, Number)}, {@code subtract(RationalScale, RationalScale)}.</li>
 * <li>Rounding and parts: {@code floor, ceil} (with {@code (RationalScale) -> Number} overloads),
 * {@code round, trunc, abs, signum, realPart, imaginaryPart, conjugate, arg, magnitude, mignitude,
 * infimum, supremum, mainValue, intersection, union}.</li>
 * <li>Functions: {@code sin, cos, sec, tan, cot, csc, arcsin, arccos, atan, arccsc, arcsec, arccot},
 * {@code ln, exp, sinc, log(x, base)}, and the hyperbolic {@code sinh, cosh, tanh, csch, sech, coth,
 * arcsinh, arccosh, arctanh, arccsch, arcsech, arccoth}.</li>
 * <li>Integers: {@code gcd}, {@code toByteArray}; {@code approxLog2}.</li>
 * <li>Text: {@code format(value, divisor, digits, expMode, style, rounding)}.</li>
 * </ul>
 * Exact inputs give exact results where the result is rational (1/3 + 1/6 = 1/2, 4^(1/2) = 2);
 * otherwise the result is a floating value at the set precision.
 */
public class NumberFormatter {

   /**
    * Read through mathContext and work, which raise any value below 1 to 1.
    */
   static int precision = 20;
   static boolean engineering = false;
   static boolean showApproximations = false;
   static boolean rationalAsFloat = false;
   static String imaginarySymbol = "i";
   /**
    * Read by the toString methods of ComplexNumber, Interval and NumberFactory2 to print i, union[
    * and a/b instead of the display forms.
    */
   static boolean inputForm = false;

   /**
    * Operation codes for real and arith; any code other than ADD, SUB or MUL falls to the default
    * branch, which divides.
    */
   private static final int ADD = 0, SUB = 1, MUL = 2, DIV = 3;
   private static final NumberFactory ZERO = NumberFactory.ZERO, ONE = NumberFactory.ONE;
   private static final NumberFactory TWO = NumberFactory.valueOf(2);
   /**
    * The exponent that power and sqrt use for square roots, so a perfect square such as 4 keeps an
    * exact root.
    */
   private static final RationalScale HALF = NumberFactory2.make(BigInteger.ONE, BigInteger.TWO);
   private static final ComplexNumber I = new ComplexNumber(ZERO, ONE);

   /** Sets the significant digits of floating values, for all later results and output. */
   public static void setPrecision(int digits) { precision = digits; }

   public static int getPrecision() { return precision; }

   /** Whether exponents of floating values are shown in multiples of 3. */
   public static void setEngineering(boolean on) { engineering = on; }

   /** Whether rationals are followed by their decimal value; gives the setting it replaces. */
   public static boolean setShowApproximations(boolean on) {
      // The old value is returned so a caller can switch the setting for one output and put it
      // back.
      boolean old = showApproximations;
      showApproximations = on;
      return old;
   }

   /** Whether rationals are shown as decimals. */
   public static void setRationalAsFloat(boolean on) { rationalAsFloat = on; }

   /** The symbol shown after the imaginary part of complex values ("i" at the start). */
   public static void setImaginarySymbol(String symbol) { imaginarySymbol = symbol; }

   /** Whether values are shown as text that reads back (rationals, i, union); gives the old setting. */
   public static boolean setInputForm(boolean on) {
      boolean old = inputForm;
      inputForm = on;
      return old;
   }

   public static boolean isInputForm() { return inputForm; }

   /**
    * MathContext(0) would mean unlimited precision, under which a non-terminating division such as
    * 1/3 throws, so the precision is held to at least one digit.
    */
   static MathContext mathContext() { return new MathContext(Math.max(precision, 1)); }

   /**
    * Ten digits beyond the shown precision, so rounding error in a chain of steps stays out of the
    * printed digits.
    */
   private static MathContext work() { return new MathContext(Math.max(precision, 1) + 10); }

   // ---- real arithmetic ----

   /** A floating result, kept with guard digits beyond the precision; output rounds them off. */
   private static RationalScale dec(BigDecimal v) { return new DecimalNumber(v.round(work())); }

   /**
    * For a rational this is a division rounded to working precision, so 1/3 becomes 0.333… with
    * precision + 10 digits.
    */
   private static BigDecimal bd(RationalScale a) { return a.toBigDecimal(work()); }

   private static RationalScale make(BigInteger n, BigInteger d) { return NumberFactory2.make(n, d); }

   /** The exact rational value of a real (0.5 gives 1/2). */
   public static NumberFactory2 exact(RationalScale a) {
      // A rational is returned as it is; make always yields a NumberFactory2 or its subclass
      // Number, so the casts below hold.
      if (a instanceof NumberFactory2)
         return (NumberFactory2) a;
      BigDecimal v = ((DecimalNumber) a).value;
      // A non-positive scale means a whole number, such as 1.2E+3 with scale -1, which becomes
      // 1200.
      if (v.scale() <= 0)
         return (NumberFactory2) make(v.toBigInteger(), BigInteger.ONE);
      // The unscaled digits over 10^scale, reduced by make: 0.25 is 25 / 100, which becomes 1/4.
      return (NumberFactory2) make(v.unscaledValue(), BigInteger.TEN.pow(v.scale()));
   }

   private static RationalScale real(int op, RationalScale a, RationalScale b) throws NumericException {
      // Division by zero is refused before either path, so neither BigInteger nor BigDecimal
      // division sees a zero divisor.
      if (op == DIV && b.signum() == 0)
         throw new NumericException("Division by zero.");
      // Two exact operands give an exact result, reduced and normalized by make; 1/3 + 1/6 forms
      // 9/18, which becomes 1/2.
      if (a instanceof NumberFactory2 && b instanceof NumberFactory2) {
         NumberFactory2 x = (NumberFactory2) a, y = (NumberFactory2) b;
         switch (op) {
         case ADD: return make(x.num.multiply(y.den).add(y.num.multiply(x.den)), x.den.multiply(y.den));
         case SUB: return make(x.num.multiply(y.den).subtract(y.num.multiply(x.den)), x.den.multiply(y.den));
         case MUL: return make(x.num.multiply(y.num), x.den.multiply(y.den));
         // Division multiplies by the reciprocal; a negative divisor numerator leaves the
         // denominator negative, and make moves the sign up.
         default: return make(x.num.multiply(y.den), x.den.multiply(y.num));
         }
      }
      // One floating operand is enough to make the whole result floating.
      BigDecimal x = bd(a), y = bd(b);
      MathContext mc = work();
      switch (op) {
      case ADD: return dec(x.add(y, mc));
      case SUB: return dec(x.subtract(y, mc));
      case MUL: return dec(x.multiply(y, mc));
      default: return dec(x.divide(y, mc));
      }
   }

   /**
    * Two floats compare directly; otherwise both become exact and the cross products are compared,
    * which keeps the order because denominators are positive: 1/2 against 0.5 compares 1·2 with
    * 1·2 and gives 0.
    */
   static int compareReal(RationalScale a, RationalScale b) {
      if (a instanceof DecimalNumber && b instanceof DecimalNumber)
         return ((DecimalNumber) a).value.compareTo(((DecimalNumber) b).value);
      NumberFactory2 x = exact(a), y = exact(b);
      return x.num.multiply(y.den).compareTo(y.num.multiply(x.den));
   }

   /**
    * Negating the numerator of a reduced fraction keeps it reduced with a positive denominator.
    */
   private static RationalScale negReal(RationalScale a) {
      if (a instanceof NumberFactory2)
         return make(((NumberFactory2) a).num.negate(), ((NumberFactory2) a).den);
      return new DecimalNumber(((DecimalNumber) a).value.negate());
   }

   private static RationalScale absReal(RationalScale a) { return a.signum() < 0 ? negReal(a) : a; }

   /**
    * A real counts as a complex value with zero imaginary part; callers pass only reals or complex
    * values here.
    */
   private static RationalScale re(Conversion c) { return c instanceof ComplexNumber ? ((ComplexNumber) c).re : (RationalScale) c; }

   private static RationalScale im(Conversion c) { return c instanceof ComplexNumber ? ((ComplexNumber) c).im : ZERO; }

   /**
    * A real becomes the one-point interval [c, c] with main value c, so interval code can treat
    * reals and intervals alike.
    */
   private static Interval iv(Conversion c) {
      return c instanceof Interval ? (Interval) c : new Interval((RationalScale) c, (RationalScale) c, (RationalScale) c);
   }

   /**
    * Takes the smallest and largest of at least one value; Interval.create may collapse the result
    * to a single value when they are equal.
    */
   private static Conversion hull(RationalScale main, RationalScale... values) {
      RationalScale lo = values[0], hi = values[0];
      for (RationalScale v : values) {
         if (compareReal(v, lo) < 0)
            lo = v;
         if (compareReal(v, hi) > 0)
            hi = v;
      }
      return Interval.create(lo, main, hi);
   }

   /**
    * Reals are tried first, then intervals (mixing with complex is refused), and only then complex
    * values, where re and im give reals a zero imaginary part.
    */
   private static Conversion arith(int op, Conversion a, Conversion b) throws NumericException {
      if (a instanceof RationalScale && b instanceof RationalScale)
         return real(op, (RationalScale) a, (RationalScale) b);
      if (a instanceof Interval || b instanceof Interval) {
         if (a instanceof ComplexNumber || b instanceof ComplexNumber)
            throw new NumericException("Intervals and complex values cannot be combined.");
         Interval x = iv(a), y = iv(b);
         // A divisor interval that contains or merely touches zero is refused, since the quotient
         // would be unbounded.
         if (op == DIV && y.lo.signum() <= 0 && y.hi.signum() >= 0)
            throw new NumericException("Division by an interval that contains zero.");
         // The main value is carried only when both operands have one.
         RationalScale main = x.main == null || y.main == null ? null : real(op, x.main, y.main);
         if (op == ADD)
            return Interval.create(real(ADD, x.lo, y.lo), main, real(ADD, x.hi, y.hi));
         if (op == SUB)
            return Interval.create(real(SUB, x.lo, y.hi), main, real(SUB, x.hi, y.lo));
         // For multiplication and division the extremes lie at the corner products: [-1, 2] · [3,
         // 4] gives -3, -4, 6 and 8, so [-4, 8].
         return hull(main, real(op, x.lo, y.lo), real(op, x.lo, y.hi), real(op, x.hi, y.lo), real(op, x.hi, y.hi));
      }
      RationalScale ar = re(a), ai = im(a), br = re(b), bi = im(b);
      switch (op) {
      case ADD: return ComplexNumber.create(real(ADD, ar, br), real(ADD, ai, bi));
      case SUB: return ComplexNumber.create(real(SUB, ar, br), real(SUB, ai, bi));
      // (1 + 2i)(3 + 4i) gives real part 3 - 8 = -5 and imaginary part 4 + 6 = 10; create turns a
      // zero imaginary part back into a real.
      case MUL: return ComplexNumber.create(real(SUB, real(MUL, ar, br), real(MUL, ai, bi)),
                                            real(ADD, real(MUL, ar, bi), real(MUL, ai, br)));
      default:
         // Division multiplies by the conjugate over d = |b|², so (1 + 2i) / (1 + i) has d = 2 and
         // gives 3/2 + 1/2 i; a zero divisor makes d zero and real throws.
         RationalScale d = real(ADD, real(MUL, br, br), real(MUL, bi, bi));
         return ComplexNumber.create(real(DIV, real(ADD, real(MUL, ar, br), real(MUL, ai, bi)), d),
                                     real(DIV, real(SUB, real(MUL, ai, br), real(MUL, ar, bi)), d));
      }
   }

   // ---- arithmetic ----

   public static Conversion add(Conversion a, Conversion b) throws NumericException { return arith(ADD, a, b); }

   /**
    * Integer addition without dispatch; the result is always exact.
    */
   public static Number add(Number a, Number b) { return Number.fromBigInteger(a.num.add(b.num)); }

   public static Conversion subtract(Conversion a, Conversion b) throws NumericException { return arith(SUB, a, b); }

   public static RationalScale subtract(RationalScale a, RationalScale b) throws NumericException { return real(SUB, a, b); }

   public static Conversion multiply(Conversion a, Conversion b) throws NumericException { return arith(MUL, a, b); }

   /** a / b; NumericException for a division by zero. */
   public static Conversion divide(Conversion a, Conversion b) throws NumericException { return arith(DIV, a, b); }

   /** a - b floor(a / b) for reals: the remainder has the sign of b. */
   public static Conversion modulo(Conversion a, Conversion b) throws NumericException {
      // 7 mod -2: 7 / -2 = -7/2, floor -4, -2 · -4 = 8, 7 - 8 = -1, taking the sign of b.
      return subtract(a, multiply(b, floor(divide(a, b))));
   }

   public static Conversion negate(Conversion a) {
      if (a instanceof RationalScale)
         return negReal((RationalScale) a);
      if (a instanceof Interval) {
         Interval x = (Interval) a;
         // The bounds trade places so lo stays at or below hi, and main is negated too.
         return new Interval(negReal(x.hi), x.main == null ? null : negReal(x.main), negReal(x.lo));
      }
      // A nonzero imaginary part stays nonzero when negated, so the constructor is used without
      // the check in create.
      return new ComplexNumber(negReal(((ComplexNumber) a).re), negReal(((ComplexNumber) a).im));
   }

   /**
    * -1, 0 or 1 as a is less than, equal to or greater than b. Intervals compare when they do not
    * overlap; complex values only when equal. Otherwise IncomparableException.
    */
   public static int compare(Conversion a, Conversion b) throws NumericException {
      // Integer.signum keeps the answer to -1, 0 or 1 whatever compareTo gives.
      if (a instanceof RationalScale && b instanceof RationalScale)
         return Integer.signum(compareReal((RationalScale) a, (RationalScale) b));
      if (!(a instanceof ComplexNumber) && !(b instanceof ComplexNumber)) {
         Interval x = iv(a), y = iv(b);
         // Only disjoint intervals have an order: [1, 2] against [3, 4] gives -1, while touching
         // [1, 2] and [2, 3] fall through and throw unless they are equal.
         if (compareReal(x.hi, y.lo) < 0)
            return -1;
         if (compareReal(x.lo, y.hi) > 0)
            return 1;
      }
      if (equals(a, b))
         return 0;
      throw new IncomparableException("Cannot compare " + a + " and " + b + ".");
   }

   /** True when a and b are the same number (1/2 equals 0.5). */
   public static boolean equals(Conversion a, Conversion b) {
      if (a instanceof RationalScale && b instanceof RationalScale)
         return compareReal((RationalScale) a, (RationalScale) b) == 0;
      if (a instanceof ComplexNumber && b instanceof ComplexNumber)
         return equals(re(a), re(b)) && equals(im(a), im(b));
      // Intervals compare by their bounds alone, so a differing main value does not matter; a real
      // and an interval are never equal here.
      if (a instanceof Interval && b instanceof Interval)
         return equals(iv(a).lo, iv(b).lo) && equals(iv(a).hi, iv(b).hi);
      return false;
   }

   public static boolean isZero(Conversion a) {
      // Only a real counts as zero; a complex value always has a nonzero imaginary part.
      return a instanceof RationalScale && ((RationalScale) a).signum() == 0;
   }

   // ---- powers ----

   /** a^b. An exact base with an exact exponent gives an exact result when there is one. */
   public static Conversion power(Conversion a, Conversion b) throws NumericException {
      // An integer exponent that fits in an int takes the exact repeated-multiplication route in
      // intPower.
      if (b instanceof Number && b.isInt())
         return intPower(a, ((Number) b).num.intValue());
      if (a instanceof RationalScale && b instanceof RationalScale) {
         RationalScale x = (RationalScale) a, y = (RationalScale) b;
         // A fraction exponent n/d on an exact base first seeks an exact d-th root of numerator
         // and denominator: 4^(1/2) gives 2, (-8)^(1/3) gives -2, and (-4)^(1/2) gives 2i.
         if (x instanceof NumberFactory2 && y instanceof NumberFactory2 && !(y instanceof Number)) {
            NumberFactory2 v = (NumberFactory2) x, q = (NumberFactory2) y;
            // Both parts of the exponent must fit in an int before intValue is taken.
            if (q.den.bitLength() < Integer.SIZE && q.num.bitLength() < Integer.SIZE) {
               int d = q.den.intValue();
               BigInteger rn = root(v.num.abs(), d), rd = root(v.den, d);
               if (rn != null && rd != null) {
                  RationalScale r = make(rn, rd);
                  if (v.num.signum() >= 0)
                     return intPower(r, q.num.intValue());
                  // An odd root of a negative base is real and negative: (-8)^(2/3) takes r = 2,
                  // negates it to -2 and squares it to 4.
                  if (d % 2 == 1)
                     return intPower(negReal(r), q.num.intValue());
                  if (d == 2)
                     return intPower(new ComplexNumber(ZERO, r), q.num.intValue());
               }
            }
         }
         // A positive base uses e^(y ln x), giving a floating result.
         if (x.signum() > 0)
            return rExp(real(MUL, y, rLn(x)));
         if (x.signum() == 0) {
            if (y.signum() > 0)
               return x;
            throw new NumericException("Zero to the power " + y + " is undefined.");
         }
         // A negative base with a half-integer exponent: sqrt|x| times i, raised to the numerator,
         // gives an imaginary or real result instead of the complex logarithm route.
         if (y instanceof NumberFactory2 && ((NumberFactory2) y).den.equals(BigInteger.TWO))
            return intPower(new ComplexNumber(ZERO, rExp(real(MUL, HALF, rLn(negReal(x))))), ((NumberFactory2) y).num.intValue());
         // An odd denominator keeps the result real; an odd numerator makes it negative, so
         // (-2)^(1/3) is -(2^(1/3)).
         if (y instanceof NumberFactory2 && ((NumberFactory2) y).den.testBit(0)) {
            RationalScale r = rExp(real(MUL, y, rLn(negReal(x))));
            return ((NumberFactory2) y).num.testBit(0) ? negReal(r) : r;
         }
      }
      // x^b for a non-negative interval is taken at its bounds and main value only, without
      // turning points.
      if (a instanceof Interval && b instanceof RationalScale && ((Interval) a).lo.signum() >= 0)
         return mapInterval((Interval) a, v -> (RationalScale) power(v, b), null);
      // Everything left goes through the complex logarithm, so a negative base with a floating
      // exponent yields a complex value.
      return expAny(multiply(b, lnAny(a)));
   }

   private static Conversion intPower(Conversion a, int n) throws NumericException {
      if (a instanceof NumberFactory2) {
         NumberFactory2 x = (NumberFactory2) a;
         if (n < 0 && x.num.signum() == 0)
            throw new NumericException("Division by zero.");
         // Numerator and denominator are raised separately; a negative n swaps them, and make
         // fixes the sign: (2/3)^-2 gives 9/4.
         BigInteger p = x.num.pow(Math.abs(n)), q = x.den.pow(Math.abs(n));
         return n >= 0 ? make(p, q) : make(q, p);
      }
      if (a instanceof DecimalNumber) {
         if (n < 0 && ((DecimalNumber) a).signum() == 0)
            throw new NumericException("Division by zero.");
         // BigDecimal.pow with a MathContext accepts negative exponents, so no inversion is needed
         // here.
         return dec(((DecimalNumber) a).value.pow(n, work()));
      }
      if (a instanceof Interval) {
         Interval x = (Interval) a;
         if (n < 0 && x.lo.signum() <= 0 && x.hi.signum() >= 0)
            throw new NumericException("Division by an interval that contains zero.");
         RationalScale main = x.main == null ? null : (RationalScale) intPower(x.main, n);
         RationalScale l = (RationalScale) intPower(x.lo, n), h = (RationalScale) intPower(x.hi, n);
         // An even power of an interval across zero reaches its minimum at 0, not at a bound: [-2,
         // 3]^2 gives 4 and 9, and with 0 the hull is [0, 9].
         if (n > 0 && n % 2 == 0 && x.lo.signum() < 0 && x.hi.signum() > 0)
            return hull(main, l, h, ZERO);
         return hull(main, l, h);
      }
      // Complex values use binary exponentiation: for n = 5, r becomes a and s becomes a², then s
      // becomes a⁴, and finally r becomes a·a⁴.
      Conversion r = ONE, s = a;
      for (int m = Math.abs(n); m > 0; m >>= 1) {
         if ((m & 1) != 0)
            r = multiply(r, s);
         // The last squaring would go unused, so it is skipped.
         if (m > 1)
            s = multiply(s, s);
      }
      // A negative exponent divides 1 by the positive power, so a zero complex base cannot reach
      // this point.
      return n < 0 ? divide(ONE, r) : r;
   }

   /** The exact d-th root of v >= 0, or null when there is none. */
   private static BigInteger root(BigInteger v, int d) {
      if (v.signum() == 0 || v.equals(BigInteger.ONE))
         return v;
      // With d above the bit length, v is below 2^d, so its root would be below 2; 0 and 1 are
      // already returned, so there is none.
      if (d > v.bitLength())
         return null;
      // The start 2^(bitLength/d + 1) is at or above the real root, so the integer Newton steps
      // fall until they stop decreasing, leaving the floor of the root; root(27, 3) starts at 4,
      // steps to 3, stays at 3, and 3³ = 27 confirms it.
      BigInteger x = BigInteger.ONE.shiftLeft(v.bitLength() / d + 1), dm1 = BigInteger.valueOf(d - 1);
      while (true) {
         BigInteger y = dm1.multiply(x).add(v.divide(x.pow(d - 1))).divide(BigInteger.valueOf(d));
         if (y.compareTo(x) >= 0)
            break;
         x = y;
      }
      return x.pow(d).equals(v) ? x : null;
   }

   // ---- rounding and parts ----

   private static RationalScale roundReal(RationalScale a, RoundingMode mode) {
      if (a instanceof NumberFactory2) {
         NumberFactory2 x = (NumberFactory2) a;
         // The fraction is divided to scale 0 in the given mode: -7/2 gives -4 under FLOOR and
         // HALF_UP, and -3 under DOWN.
         return Number.fromBigInteger(new BigDecimal(x.num).divide(new BigDecimal(x.den), 0, mode).toBigInteger());
      }
      return Number.fromBigInteger(((DecimalNumber) a).value.setScale(0, mode).toBigInteger());
   }

   private static Conversion rounded(Conversion a, RoundingMode mode) {
      if (a instanceof RationalScale)
         return roundReal((RationalScale) a, mode);
      if (a instanceof Interval) {
         Interval x = (Interval) a;
         // Each bound and the main value round on their own; equal rounded bounds may collapse to
         // a single value.
         return Interval.create(roundReal(x.lo, mode), x.main == null ? null : roundReal(x.main, mode), roundReal(x.hi, mode));
      }
      return ComplexNumber.create(roundReal(re(a), mode), roundReal(im(a), mode));
   }

   public static Conversion floor(Conversion a) { return rounded(a, RoundingMode.FLOOR); }

   /**
    * Returns Number directly for callers that need an integer, such as the turning-point search in
    * mapInterval.
    */
   public static Number floor(RationalScale a) { return (Number) roundReal(a, RoundingMode.FLOOR); }

   public static Conversion ceil(Conversion a) { return rounded(a, RoundingMode.CEILING); }

   public static Number ceil(RationalScale a) { return (Number) roundReal(a, RoundingMode.CEILING); }

   /** The nearest integer, halves away from zero. */
   public static Conversion round(Conversion a) { return rounded(a, RoundingMode.HALF_UP); }

   /** The integer part, toward zero. */
   public static Conversion trunc(Conversion a) { return rounded(a, RoundingMode.DOWN); }

   /** |a|: for a complex value its magnitude, for an interval the interval of the absolute values. */
   public static Conversion abs(Conversion a) throws NumericException {
      if (a instanceof RationalScale)
         return absReal((RationalScale) a);
      if (a instanceof ComplexNumber)
         return magnitude(a);
      Interval x = (Interval) a;
      if (x.lo.signum() >= 0)
         return a;
      if (x.hi.signum() <= 0)
         return negate(a);
      // An interval across zero runs from 0 to its largest absolute bound: [-3, 2] gives [0, 3].
      return Interval.create(ZERO, x.main == null ? null : absReal(x.main), (RationalScale) magnitude(a));
   }

   /** -1, 0 or 1 for a real; z/|z| for a complex value; the signs of the bounds for an interval. */
   public static Conversion signum(Conversion a) throws NumericException {
      if (a instanceof RationalScale)
         return NumberFactory.valueOf(((RationalScale) a).signum());
      // z / |z| is the point on the unit circle in the direction of z.
      if (a instanceof ComplexNumber)
         return divide(a, magnitude(a));
      Interval x = (Interval) a;
      // The bounds' signs keep their order, so [-2, 5] gives [-1, 1].
      return Interval.create(NumberFactory.valueOf(x.lo.signum()),
                             x.main == null ? null : NumberFactory.valueOf(x.main.signum()), NumberFactory.valueOf(x.hi.signum()));
   }

   /** The largest absolute value. */
   public static Conversion magnitude(Conversion a) throws NumericException {
      // Goes through power with 1/2, so 3 + 4i gives the exact 25^(1/2) = 5.
      if (a instanceof ComplexNumber)
         return power(add(multiply(re(a), re(a)), multiply(im(a), im(a))), HALF);
      Interval x = iv(a);
      RationalScale l = absReal(x.lo), h = absReal(x.hi);
      return compareReal(l, h) > 0 ? l : h;
   }

   /** The smallest absolute value. */
   public static Conversion mignitude(Conversion a) throws NumericException {
      // A complex value has a single absolute value, so the smallest and largest are the same.
      if (a instanceof ComplexNumber)
         return magnitude(a);
      Interval x = iv(a);
      // An interval holding zero has zero as its smallest absolute value.
      if (x.lo.signum() <= 0 && x.hi.signum() >= 0)
         return ZERO;
      RationalScale l = absReal(x.lo), h = absReal(x.hi);
      return compareReal(l, h) < 0 ? l : h;
   }

   /**
    * An interval is returned as it is, not split.
    */
   public static Conversion realPart(Conversion a) { return a instanceof ComplexNumber ? ((ComplexNumber) a).re : a; }

   public static Conversion imaginaryPart(Conversion a) { return a instanceof ComplexNumber ? ((ComplexNumber) a).im : ZERO; }

   public static Conversion conjugate(Conversion a) {
      return a instanceof ComplexNumber ? new ComplexNumber(((ComplexNumber) a).re, negReal(((ComplexNumber) a).im)) : a;
   }

   /** The angle of a in the complex plane, in (-pi, pi]. */
   public static Conversion arg(Conversion a) throws NumericException {
      if (a instanceof Interval)
         throw new NumericException("arg is not defined for the interval " + a + ".");
      // A real has im zero, so this gives 0 for positive and pi for negative values.
      return atan2(im(a), re(a));
   }

   /** The lower bound of an interval; any other value itself. */
   public static Conversion infimum(Conversion a) { return a instanceof Interval ? ((Interval) a).lo : a; }

   /** The upper bound of an interval; any other value itself. */
   public static Conversion supremum(Conversion a) { return a instanceof Interval ? ((Interval) a).hi : a; }

   /** The main value of an interval (null if it has none); any other value itself. */
   public static Conversion mainValue(Conversion a) { return a instanceof Interval ? ((Interval) a).main : a; }

   /** The overlap of two intervals or values; NumericException when they do not overlap. */
   public static Conversion intersection(Conversion a, Conversion b) throws NumericException {
      checkReal(a, b);
      Interval x = iv(a), y = iv(b);
      // The overlap runs from the larger low bound to the smaller high one: [1, 3] and [2, 5] give
      // [2, 3]; the main value is dropped.
      RationalScale lo = compareReal(x.lo, y.lo) >= 0 ? x.lo : y.lo, hi = compareReal(x.hi, y.hi) <= 0 ? x.hi : y.hi;
      if (compareReal(lo, hi) > 0)
         throw new NumericException("The intervals " + a + " and " + b + " do not overlap.");
      return Interval.create(lo, null, hi);
   }

   /** The smallest interval that holds both intervals or values. */
   public static Conversion union(Conversion a, Conversion b) throws NumericException {
      checkReal(a, b);
      // The gap between disjoint intervals is filled: [1, 2] and [4, 5] give [1, 5].
      return hull(null, iv(a).lo, iv(a).hi, iv(b).lo, iv(b).hi);
   }

   private static void checkReal(Conversion a, Conversion b) throws NumericException {
      if (a instanceof ComplexNumber || b instanceof ComplexNumber)
         throw new NumericException("Intervals of complex values are not supported.");
   }

   // ---- elementary functions ----

   private interface RealFunction {
      /**
       * May throw, so rLn can be mapped over an interval.
       */
      RationalScale apply(RationalScale x) throws NumericException;
   }

   /**
    * f over an interval: f at the bounds, the main value and, if turn is not null, at the points
    * turn + k pi inside the interval, where f turns.
    */
   private static Conversion mapInterval(Interval x, RealFunction f, RationalScale turn) throws NumericException {
      List<RationalScale> values = new ArrayList<>();
      values.add(f.apply(x.lo));
      values.add(f.apply(x.hi));
      if (turn != null) {
         RationalScale pi = pi();
         // c is the first point turn + k·pi at or above lo, with k = ceil((lo - turn) / pi): sin
         // over [0, 4] has k = ceil(-0.5) = 0, so c = pi/2.
         RationalScale c = real(ADD, turn, real(MUL, pi, ceil(real(DIV, real(SUB, x.lo, turn), pi))));
         // With the two bounds already in, at most four turning points are added; for sin over [0,
         // 4] only pi/2 fits, and the hull of 0, sin 4 and 1 is [-0.757…, 1].
         for (; compareReal(c, x.hi) <= 0 && values.size() < 6; c = real(ADD, c, pi))
            values.add(f.apply(c));
      }
      // The main value is mapped as well, and hull finds the bounds among all values.
      return hull(x.main == null ? null : f.apply(x.main), values.toArray(new RationalScale[0]));
   }

   /**
    * pi at working precision, from the shared cache.
    */
   private static RationalScale pi() { return dec(bdPi(work())); }

   private static RationalScale rExp(RationalScale x) {
      // An exact zero gives the exact 1; a floating zero still goes through the series and stays
      // floating.
      return x instanceof NumberFactory2 && x.signum() == 0 ? ONE : dec(bdExp(bd(x), work()));
   }

   private static RationalScale rLn(RationalScale x) throws NumericException {
      if (x.signum() <= 0)
         throw new NumericException("The logarithm of " + x + " is not real.");
      // The integer 1 gives the exact 0, which keeps results such as ln(-1) = pi i free of a
      // floating real part.
      return x instanceof Number && x.equals(ONE) ? ZERO : dec(bdLn(bd(x), work()));
   }

   private static RationalScale rSin(RationalScale x) {
      return x instanceof NumberFactory2 && x.signum() == 0 ? ZERO : dec(bdSin(bd(x), false, work()));
   }

   private static RationalScale rCos(RationalScale x) {
      return x instanceof NumberFactory2 && x.signum() == 0 ? ONE : dec(bdSin(bd(x), true, work()));
   }

   private static RationalScale rAtan(RationalScale x) {
      return x instanceof NumberFactory2 && x.signum() == 0 ? ZERO : dec(bdAtan(bd(x), work()));
   }

   /**
    * Picks the angle by quadrant so results fall in (-pi, pi]: atan2(1, -1) takes atan(-1) = -pi/4
    * and adds pi for 3pi/4.
    */
   private static RationalScale atan2(RationalScale y, RationalScale x) throws NumericException {
      if (x.signum() > 0)
         return rAtan(real(DIV, y, x));
      if (x.signum() == 0)
         return y.signum() == 0 ? ZERO : y.signum() > 0 ? real(DIV, pi(), TWO) : negReal(real(DIV, pi(), TWO));
      RationalScale t = rAtan(real(DIV, y, x));
      return y.signum() >= 0 ? real(ADD, t, pi()) : real(SUB, t, pi());
   }

   private static Conversion expAny(Conversion x) throws NumericException {
      if (x instanceof RationalScale)
         return rExp((RationalScale) x);
      if (x instanceof Interval)
         return mapInterval((Interval) x, NumberFormatter::rExp, null);
      RationalScale e = rExp(re(x));
      // e^(a + bi) = e^a (cos b + i sin b).
      return ComplexNumber.create(real(MUL, e, rCos(im(x))), real(MUL, e, rSin(im(x))));
   }

   private static Conversion lnAny(Conversion x) throws NumericException {
      if (x instanceof RationalScale) {
         RationalScale r = (RationalScale) x;
         if (r.signum() == 0)
            throw new NumericException("The logarithm of 0 is undefined.");
         // A negative real has the logarithm ln|r| + pi i, so ln(-1) is pi i.
         return r.signum() > 0 ? rLn(r) : ComplexNumber.create(rLn(negReal(r)), pi());
      }
      if (x instanceof Interval)
         return mapInterval((Interval) x, NumberFormatter::rLn, null);
      // ln|z| is taken as half of ln(re² + im²), so no square root is needed.
      RationalScale m = real(ADD, real(MUL, re(x), re(x)), real(MUL, im(x), im(x)));
      return ComplexNumber.create(real(DIV, rLn(m), TWO), atan2(im(x), re(x)));
   }

   /**
    * Goes through power, so perfect squares keep exact roots and negative reals give imaginary
    * ones.
    */
   private static Conversion sqrt(Conversion x) throws NumericException { return power(x, HALF); }

   private static Conversion sinAny(Conversion x) throws NumericException {
      if (x instanceof RationalScale)
         return rSin((RationalScale) x);
      // sin turns at pi/2 + k·pi and cos at k·pi, which is why the turn values pi/2 and 0 are
      // passed.
      if (x instanceof Interval)
         return mapInterval((Interval) x, NumberFormatter::rSin, real(DIV, pi(), TWO));
      // sin(a + bi) = sin a cosh b + i cos a sinh b, with cosh b and sinh b built from e^b and
      // e^-b.
      RationalScale a = re(x), b = im(x), eb = rExp(b), emb = rExp(negReal(b));
      return ComplexNumber.create(real(MUL, rSin(a), real(DIV, real(ADD, eb, emb), TWO)),
                                  real(MUL, rCos(a), real(DIV, real(SUB, eb, emb), TWO)));
   }

   private static Conversion cosAny(Conversion x) throws NumericException {
      if (x instanceof RationalScale)
         return rCos((RationalScale) x);
      if (x instanceof Interval)
         return mapInterval((Interval) x, NumberFormatter::rCos, ZERO);
      RationalScale a = re(x), b = im(x), eb = rExp(b), emb = rExp(negReal(b));
      // cos(a + bi) = cos a cosh b - i sin a sinh b.
      return ComplexNumber.create(real(MUL, rCos(a), real(DIV, real(ADD, eb, emb), TWO)),
                                  negReal(real(MUL, rSin(a), real(DIV, real(SUB, eb, emb), TWO))));
   }

   private static Conversion atanAny(Conversion x) throws NumericException {
      if (x instanceof RationalScale)
         return rAtan((RationalScale) x);
      if (x instanceof Interval)
         return mapInterval((Interval) x, NumberFormatter::rAtan, null);
      // atan z = (i/2) ln((i + z) / (i - z)); z = i or -i makes the division or the logarithm
      // throw NumericException.
      return multiply(divide(I, TWO), lnAny(divide(add(I, x), subtract(I, x))));
   }

   private static Conversion asin(Conversion x) throws NumericException {
      if (x instanceof RationalScale && compareReal(absReal((RationalScale) x), ONE) <= 0) {
         RationalScale r = (RationalScale) x;
         // ±1 gives ±pi/2 at once, since the atan route would divide by sqrt(1 - 1) = 0.
         if (compareReal(absReal(r), ONE) == 0)
            return real(DIV, r.signum() > 0 ? pi() : negReal(pi()), TWO);
         return atanAny(divide(r, sqrt(subtract(ONE, multiply(r, r)))));
      }
      // Outside [-1, 1] and for complex values, -i ln(iz + sqrt(1 - z²)), which gives a complex
      // result for reals beyond ±1.
      return multiply(negate(I), lnAny(add(multiply(I, x), sqrt(subtract(ONE, multiply(x, x))))));
   }

   private static Conversion acos(Conversion x) throws NumericException {
      // arccos follows from arcsin as pi/2 - asin(x), for every kind asin accepts.
      return subtract(real(DIV, pi(), TWO), asin(x));
   }

   private static Conversion sinhAny(Conversion x) throws NumericException {
      return divide(subtract(expAny(x), expAny(negate(x))), TWO);
   }

   private static Conversion coshAny(Conversion x) throws NumericException {
      return divide(add(expAny(x), expAny(negate(x))), TWO);
   }

   private static Conversion tanhAny(Conversion x) throws NumericException { return divide(sinhAny(x), coshAny(x)); }

   private static Conversion asinh(Conversion x) throws NumericException {
      // For large negative x, x + sqrt(x² + 1) would nearly cancel; asinh(-x) = -asinh(x) avoids
      // that.
      if (x instanceof RationalScale && ((RationalScale) x).signum() < 0)
         return negate(asinh(negate(x)));
      return lnAny(add(x, sqrt(add(multiply(x, x), ONE))));
   }

   private static Conversion acosh(Conversion x) throws NumericException {
      // Below 1, sqrt(x - 1) is imaginary and the result complex: acosh(0) is ln(1·i) = (pi/2) i.
      return lnAny(add(x, multiply(sqrt(add(x, ONE)), sqrt(subtract(x, ONE)))));
   }

   private static Conversion atanh(Conversion x) throws NumericException {
      // x = 1 makes the inner division by zero throw.
      return divide(lnAny(divide(add(ONE, x), subtract(ONE, x))), TWO);
   }

   private static Conversion recip(Conversion x) throws NumericException { return divide(ONE, x); }

   /** Sine. */
   public static Conversion sin(Conversion x) throws NumericException { return sinAny(x); }

   /** Cosine. */
   public static Conversion cos(Conversion x) throws NumericException { return cosAny(x); }

   /** Secant. */
   public static Conversion sec(Conversion x) throws NumericException { return recip(cosAny(x)); }

   /** Tangent. */
   public static Conversion tan(Conversion x) throws NumericException { return divide(sinAny(x), cosAny(x)); }

   /** Cotangent. */
   public static Conversion cot(Conversion x) throws NumericException { return divide(cosAny(x), sinAny(x)); }

   /** Cosecant. */
   public static Conversion csc(Conversion x) throws NumericException { return recip(sinAny(x)); }

   /** Arcsine. */
   public static Conversion arcsin(Conversion x) throws NumericException { return asin(x); }

   /** Arccosine. */
   public static Conversion arccos(Conversion x) throws NumericException { return acos(x); }

   /** Arctangent. */
   public static Conversion atan(Conversion x) throws NumericException { return atanAny(x); }

   /** Arccosecant. */
   public static Conversion arccsc(Conversion x) throws NumericException { return asin(recip(x)); }

   /** Arcsecant. */
   public static Conversion arcsec(Conversion x) throws NumericException { return acos(recip(x)); }

   /** Arccotangent: pi/2 at 0. */
   public static Conversion arccot(Conversion x) throws NumericException {
      // Zero is answered directly, as its reciprocal would throw.
      return isZero(x) ? real(DIV, pi(), TWO) : atanAny(recip(x));
   }

   /** Natural logarithm. */
   public static Conversion ln(Conversion x) throws NumericException { return lnAny(x); }

   /** Exponential e^x. */
   public static Conversion exp(Conversion x) throws NumericException { return expAny(x); }

   /** sin(x)/x, 1 at 0. */
   public static Conversion sinc(Conversion x) throws NumericException {
      return isZero(x) ? ONE : divide(sinAny(x), x);
   }

   /** The logarithm of x to the given base; exact when x is an integer power of an exact base. */
   public static Conversion log(Conversion x, Conversion base) throws NumericException {
      // An exact positive x and base other than 1 may have an integer logarithm.
      if (x instanceof NumberFactory2 && base instanceof NumberFactory2
          && ((RationalScale) x).signum() > 0 && ((RationalScale) base).signum() > 0 && !equals(base, ONE)) {
         // k is guessed in doubles and then checked exactly: log(1000, 10) guesses 3 and 10³ =
         // 1000 confirms it; log(1/8, 2) gives -3.
         double k = Math.rint(Math.log(((RationalScale) x).doubleValue()) / Math.log(((RationalScale) base).doubleValue()));
         // The size bound keeps intPower from building huge numbers for a guess that cannot match.
         if (Math.abs(k) < 1e6 && equals(intPower(base, (int) k), x))
            return NumberFactory.valueOf((int) k);
      }
      // Otherwise ln x / ln base, floating or complex.
      return divide(lnAny(x), lnAny(base));
   }

   /** Hyperbolic sine. */
   public static Conversion sinh(Conversion x) throws NumericException { return sinhAny(x); }

   /** Hyperbolic cosine. */
   public static Conversion cosh(Conversion x) throws NumericException { return coshAny(x); }

   /** Hyperbolic tangent. */
   public static Conversion tanh(Conversion x) throws NumericException { return tanhAny(x); }

   /** Hyperbolic cosecant. */
   public static Conversion csch(Conversion x) throws NumericException { return recip(sinhAny(x)); }

   /** Hyperbolic secant. */
   public static Conversion sech(Conversion x) throws NumericException { return recip(coshAny(x)); }

   /** Hyperbolic cotangent. */
   public static Conversion coth(Conversion x) throws NumericException { return divide(coshAny(x), sinhAny(x)); }

   /** Inverse hyperbolic sine. */
   public static Conversion arcsinh(Conversion x) throws NumericException { return asinh(x); }

   /** Inverse hyperbolic cosine. */
   public static Conversion arccosh(Conversion x) throws NumericException { return acosh(x); }

   /** Inverse hyperbolic tangent. */
   public static Conversion arctanh(Conversion x) throws NumericException { return atanh(x); }

   /** Inverse hyperbolic cosecant. */
   public static Conversion arccsch(Conversion x) throws NumericException { return asinh(recip(x)); }

   /** Inverse hyperbolic secant. */
   public static Conversion arcsech(Conversion x) throws NumericException { return acosh(recip(x)); }

   /** Inverse hyperbolic cotangent. */
   public static Conversion arccoth(Conversion x) throws NumericException { return atanh(recip(x)); }

   // ---- integers ----

   /** The greatest common divisor of two integers. */
   public static Number gcd(Conversion a, Conversion b) throws NotAnIntegerException {
      if (!(a instanceof Number) || !(b instanceof Number))
         throw NotAnIntegerException.INSTANCE;
      return Number.fromBigInteger(((Number) a).num.gcd(((Number) b).num));
   }

   /** The two's-complement big-endian bytes of an integer. */
   public static byte[] toByteArray(Conversion a) throws NotAnIntegerException {
      if (!(a instanceof Number))
         throw NotAnIntegerException.INSTANCE;
      return ((Number) a).num.toByteArray();
   }

   /** The base-2 logarithm of a positive real, as a double-precision floating value. */
   public static Conversion approxLog2(Conversion a) throws NumericException {
      if (!(a instanceof RationalScale) || ((RationalScale) a).signum() <= 0)
         throw new NumericException("approxLog2 needs a positive real number, not " + a + ".");
      if (a instanceof NumberFactory2)
         return new DecimalNumber(log2(((NumberFactory2) a).num) - log2(((NumberFactory2) a).den));
      BigDecimal v = ((DecimalNumber) a).value;
      // A float is unscaled · 10^-scale, so log2 is log2(unscaled) - scale · log2(10): 0.5 is 5
      // with scale 1, giving 2.3219 - 3.3219 = -1.
      return new DecimalNumber(log2(v.unscaledValue()) - v.scale() * Math.log(10) / Math.log(2));
   }

   private static double log2(BigInteger v) {
      // Only the top 60 bits go to double, so huge values do not overflow to infinity; the
      // shifted-off bits return as the added shift, e.g. 40 for a 100-bit value.
      int shift = Math.max(0, v.bitLength() - 60);
      return shift + Math.log(v.shiftRight(shift).doubleValue()) / Math.log(2);
   }

   // ---- text ----

   /**
    * value / divisor as text with the given digits. style 0: significant digits, 1: scientific,
    * 2: engineering (exponent a multiple of 3), 3: digits after the decimal point. expMode -1
    * writes the plain number, 0 writes a mantissa and an exponent. rounding is a
    * java.math.RoundingMode ordinal (4: half up).
    */
   public static String format(Conversion value, Conversion divisor, int digits, int expMode, int style, int rounding)
         throws NumericException {
      // RoundingMode.valueOf(int) takes an ordinal and throws IllegalArgumentException for one out
      // of range.
      return formatValue(divide(value, divisor), digits, expMode, style, RoundingMode.valueOf(rounding));
   }

   private static String formatValue(Conversion v, int digits, int expMode, int style, RoundingMode mode) {
      // An interval prints its two bounds only; the main value is left out.
      if (v instanceof Interval)
         return "[" + formatValue(((Interval) v).lo, digits, expMode, style, mode) + ", "
                + formatValue(((Interval) v).hi, digits, expMode, style, mode) + "]";
      if (v instanceof ComplexNumber)
         return formatValue(re(v), digits, expMode, style, mode) + (im(v).signum() < 0 ? " - " : " + ")
                + formatValue(absReal(im(v)), digits, expMode, style, mode) + " " + imaginarySymbol;
      // A rational keeps numerator and denominator apart, so it is divided once, with the asked
      // rounding, and not first rounded by bd.
      BigDecimal x = v instanceof NumberFactory2 ? new BigDecimal(((NumberFactory2) v).num) : bd((RationalScale) v);
      BigDecimal d = v instanceof NumberFactory2 ? new BigDecimal(((NumberFactory2) v).den) : BigDecimal.ONE;
      // Style 3 fixes digits after the point, the others count significant digits: 1000/3 with 2
      // digits gives 333.33 under style 3 and 3.3E+2 otherwise.
      x = style == 3 ? x.divide(d, digits, mode) : x.divide(d, new MathContext(digits, mode));
      // Short results get trailing zeros up to the digit count: 1/2 with 4 digits becomes 0.5000.
      if (style != 3 && x.precision() < digits)
         x = x.setScale(x.scale() + digits - x.precision());
      if (expMode < 0)
         return x.toPlainString();
      int step = style == 2 ? 3 : 1;
      // e is the exponent of the leading digit, rounded down to a multiple of step: 12345 at 3
      // digits is 1.23E+4 with e = 4, printed 1.23e4, or under style 2 with e = 3 as 12.3e3.
      int e = x.signum() == 0 ? 0 : Math.floorDiv(x.precision() - x.scale() - 1, step) * step;
      return x.movePointLeft(e).toPlainString() + "e" + e;
   }

   /**
    * A floating value as text: plain digits with a decimal point, or a mantissa and an exponent
    * ("1.5e-12") for very large or small values; exponents in multiples of 3 in engineering mode.
    */
   static String formatFloat(BigDecimal v) {
      if (v.signum() == 0)
         return "0.0";
      // Stripping zeros makes precision count only significant digits, so e is the true exponent
      // of the leading digit.
      v = v.stripTrailingZeros();
      int e = v.precision() - v.scale() - 1;
      // Exponents from -7 up to below the precision print plainly; 1234.5 stays plain at precision
      // 20, while 1.5e-12 gets a mantissa.
      if (e >= -7 && e < Math.max(precision, 1)) {
         String s = v.toPlainString();
         // A whole value gets ".0", so 3 shows as "3.0" and still reads as floating.
         return s.indexOf('.') < 0 ? s + ".0" : s;
      }
      int step = engineering ? 3 : 1;
      // Engineering mode rounds the exponent down to a multiple of 3: 1.5e-10 becomes "150.0e-12".
      e = Math.floorDiv(e, step) * step;
      String m = v.movePointLeft(e).toPlainString();
      return (m.indexOf('.') < 0 ? m + ".0" : m) + "e" + e;
   }

   // ---- BigDecimal series ----

   private static BigDecimal eps(MathContext mc) { return BigDecimal.ONE.movePointLeft(mc.getPrecision() + 2); }

   private static BigDecimal bdExp(BigDecimal x, MathContext mc) {
      // Argument reduction: for |x| above 1, k = ceil(log2|x|) + 1 halvings bring x below 1, and
      // e^x = (e^(x/2^k))^(2^k); x = 10 gives k = 5 and r = 0.3125.
      int k = x.abs().compareTo(BigDecimal.ONE) <= 0 ? 0 : (int) Math.ceil(Math.log(x.abs().doubleValue()) / Math.log(2)) + 1;
      // The extra digits offset the error that the k squarings magnify.
      MathContext m = new MathContext(mc.getPrecision() + k / 3 + 5);
      BigDecimal r = x.divide(BigDecimal.valueOf(2).pow(k), m), sum = BigDecimal.ONE, term = BigDecimal.ONE;
      // The Taylor series runs until a term falls below 10^-(precision + 2).
      for (int n = 1; term.abs().compareTo(eps(m)) > 0; n++) {
         term = term.multiply(r, m).divide(BigDecimal.valueOf(n), m);
         sum = sum.add(term, m);
      }
      for (int i = 0; i < k; i++)
         sum = sum.multiply(sum, m);
      return sum.round(mc);
   }

   private static BigDecimal bdLn(BigDecimal x, MathContext mc) {
      // x = m · 10^e with m in [1, 10), so ln x = ln m + e ln 10; 2500 gives e = 3 and m = 2.5.
      int e = x.precision() - x.scale() - 1;
      BigDecimal m = x.movePointLeft(e), d = m.subtract(BigDecimal.ONE);
      // When m is near 1, ln m is small, so its leading zeros cost digits: m = 1.0001 gives d =
      // 0.0001 and three extra digits; the digits of e are added for the multiplication by e.
      int near = d.signum() == 0 ? 0 : Math.max(0, d.scale() - d.precision());
      MathContext w = new MathContext(mc.getPrecision() + 5 + near + String.valueOf(e).length());
      BigDecimal r = lnNewton(m, w);
      if (e != 0)
         r = r.add(lnNewton(BigDecimal.TEN, w).multiply(BigDecimal.valueOf(e), w), w);
      return r.round(mc);
   }

   /** ln m for m in [1, 10), by Halley's iteration on exp. */
   private static BigDecimal lnNewton(BigDecimal m, MathContext w) {
      // The double logarithm starts the iteration near the answer, so few steps are needed.
      BigDecimal y = BigDecimal.valueOf(Math.log(m.doubleValue()));
      BigDecimal two = BigDecimal.valueOf(2), eps = BigDecimal.ONE.movePointLeft(w.getPrecision());
      for (int i = 0; i < 50; i++) {
         BigDecimal ey = bdExp(y, w);
         // The step 2(m - e^y) / (m + e^y) falls to zero when e^y = m; the loop ends when it is
         // below one unit in the last working digit, or after 50 steps.
         BigDecimal step = m.subtract(ey, w).multiply(two, w).divide(m.add(ey, w), w);
         y = y.add(step, w);
         if (step.abs().compareTo(eps) <= 0)
            break;
      }
      return y;
   }

   /**
    * Shared by every call and grown only when more digits are asked for; bdPi is synchronized so
    * the check and the replacement happen together.
    */
   private static BigDecimal piCache = BigDecimal.ZERO;

   /** pi by Machin's formula 16 atan(1/5) - 4 atan(1/239). */
   private static synchronized BigDecimal bdPi(MathContext mc) {
      if (piCache.precision() < mc.getPrecision()) {
         MathContext m = new MathContext(mc.getPrecision() + 5);
         // Five guard digits beyond the asked precision, then rounded on return, so later calls
         // with fewer digits reuse the cached value.
         piCache = atanSeries(BigDecimal.ONE.divide(BigDecimal.valueOf(5), m), m).multiply(BigDecimal.valueOf(16))
                   .subtract(atanSeries(BigDecimal.ONE.divide(BigDecimal.valueOf(239), m), m).multiply(BigDecimal.valueOf(4)), m);
      }
      return piCache.round(mc);
   }

   /** x - x^3/3 + x^5/5 - ... for small |x|. */
   private static BigDecimal atanSeries(BigDecimal x, MathContext m) {
      // power holds (-1)^k x^(2k+1), and each term divides it by 2k + 1.
      BigDecimal x2 = x.multiply(x, m), power = x, sum = x;
      for (int k = 1; power.abs().compareTo(eps(m)) > 0; k++) {
         power = power.multiply(x2, m).negate();
         sum = sum.add(power.divide(BigDecimal.valueOf(2 * k + 1), m), m);
      }
      return sum;
   }

   private static BigDecimal bdAtan(BigDecimal x, MathContext mc) {
      if (x.signum() < 0)
         return bdAtan(x.negate(), mc).negate();
      MathContext m = new MathContext(mc.getPrecision() + 5);
      // Above 1, atan x = pi/2 - atan(1/x) brings the argument into [0, 1].
      if (x.compareTo(BigDecimal.ONE) > 0)
         return bdPi(m).divide(BigDecimal.valueOf(2), m).subtract(bdAtan(BigDecimal.ONE.divide(x, m), m), mc);
      int doublings = 0;
      // Each pass uses atan x = 2 atan(x / (1 + sqrt(1 + x²))) until x is at most 0.1, where the
      // series converges fast; x = 1 takes three passes (0.4142, 0.1989, 0.0985) and the result is
      // multiplied by 2³.
      for (; x.compareTo(new BigDecimal("0.1")) > 0; doublings++)
         x = x.divide(BigDecimal.ONE.add(BigDecimal.ONE.add(x.multiply(x, m)).sqrt(m)), m);
      return atanSeries(x, m).multiply(BigDecimal.valueOf(2).pow(doublings), mc);
   }

   /** sin x, or cos x = sin(x + pi/2). */
   private static BigDecimal bdSin(BigDecimal x, boolean cos, MathContext mc) {
      // The digits before the point of x are added, as reducing a large x modulo 2pi loses that
      // many.
      MathContext m = new MathContext(mc.getPrecision() + Math.max(0, x.precision() - x.scale()) + 5);
      BigDecimal pi = bdPi(m), twoPi = pi.multiply(BigDecimal.valueOf(2));
      if (cos)
         x = x.add(pi.divide(BigDecimal.valueOf(2), m), m);
      // Subtracting floor(x / 2pi) · 2pi puts x in [0, 2pi): x = 7 becomes 7 - 6.283 = 0.717.
      x = x.subtract(twoPi.multiply(x.divide(twoPi, 0, RoundingMode.FLOOR)), m);
      // Values above pi move to (-pi, 0], keeping |x| at most pi so the series converges quickly.
      if (x.compareTo(pi) > 0)
         x = x.subtract(twoPi, m);
      BigDecimal x2 = x.multiply(x, m), term = x, sum = x;
      for (int n = 1; term.abs().compareTo(eps(m)) > 0; n++) {
         // Each term is the last times -x² / ((2n)(2n + 1)), giving the alternating odd powers of
         // the sine series.
         term = term.multiply(x2, m).divide(BigDecimal.valueOf(-(2L * n) * (2L * n + 1)), m);
         sum = sum.add(term, m);
      }
      return sum.round(mc);
   }
}
