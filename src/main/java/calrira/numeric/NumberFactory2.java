package calrira.numeric;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;

/**
 * An exact rational value num/den in lowest terms with den &gt; 0, and the factory for rationals.
 * An integer is the subclass {@link Number}; the factories give one when den is 1.
 */
public class NumberFactory2 extends RationalScale {

   final BigInteger num, den;

   NumberFactory2(BigInteger num, BigInteger den) {
      this.num = num;
      this.den = den;
   }

   /** The rational n/d; throws ConversionException when d is 0. */
   public static RationalScale createRational(Number n, Number d) throws ConversionException {
      return createRational(n.num, d.num);
   }

   /** The rational n/d; throws ConversionException when d is 0. */
   public static RationalScale createRational(int n, int d) throws ConversionException {
      return createRational(BigInteger.valueOf(n), BigInteger.valueOf(d));
   }

   static RationalScale createRational(BigInteger n, BigInteger d) throws ConversionException {
      // Only the public factories check d; make takes d != 0 as given.
      if (d.signum() == 0)
         throw new ConversionException("Denominator of " + n + "/0 is zero.");
      return make(n, d);
   }

   /** n/d for d != 0, reduced; an integer when the denominator reduces to 1. */
   static RationalScale make(BigInteger n, BigInteger d) {
      // The sign moves to the numerator so den stays positive: 6/-4 becomes -6/4.
      if (d.signum() < 0) {
         n = n.negate();
         d = d.negate();
      }
      // gcd is never negative, so dividing by it keeps den positive: -6/4 reduces by 2 to -3/2.
      BigInteger g = n.gcd(d);
      // g is 0 only when n and d are both 0, which d != 0 rules out.
      if (!g.equals(BigInteger.ONE) && g.signum() != 0) {
         n = n.divide(g);
         d = d.divide(g);
      }
      // A denominator of 1 always gives a Number, so callers can test for an integer by its class.
      if (d.equals(BigInteger.ONE))
         return Number.fromBigInteger(n);
      return new NumberFactory2(n, d);
   }

   /** The numerator in lowest terms (the sign is here). */
   public BigInteger getNumerator() { return num; }

   /** The denominator in lowest terms, always positive. */
   public BigInteger getDenominator() { return den; }

   public int signum() { return num.signum(); }

   public double doubleValue() {
      // The quick double division; a num or den beyond the range of double gives infinity or NaN,
      // and then the exact BigDecimal quotient is used.
      double d = num.doubleValue() / den.doubleValue();
      if (Double.isNaN(d) || Double.isInfinite(d))
         return toBigDecimal(MathContext.DECIMAL64).doubleValue();
      return d;
   }

   public BigDecimal toBigDecimal(MathContext mc) {
      return new BigDecimal(num).divide(new BigDecimal(den), mc);
   }

   public boolean isRational() { return true; }

   public boolean isExact() { return true; }

   /** a/b; under rationalAsFloat the decimal value, under showApproximations both. */
   public String toString() {
      String approx = NumberFormatter.formatFloat(toBigDecimal(NumberFormatter.mathContext()));
      // Input form overrides rationalAsFloat, so the text reads back as a fraction.
      if (NumberFormatter.rationalAsFloat && !NumberFormatter.inputForm)
         return approx;
      String s = num + "/" + den;
      return NumberFormatter.showApproximations ? s + " (approx. " + approx + ")" : s;
   }
}
