package calrira.numeric;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * A floating value, kept as a BigDecimal and computed at the precision that
 * {@link NumberFormatter#setPrecision(int)} sets.
 */
public class DecimalNumber extends RationalScale {

   final BigDecimal value;

   public DecimalNumber(BigDecimal value) {
      this.value = value;
   }

   public DecimalNumber(double value) {
      // BigDecimal.valueOf goes through the double's shortest decimal text, so 0.1 stays 0.1
      // rather than its full binary expansion.
      this(BigDecimal.valueOf(value));
   }

   /** Parses decimal text such as "27.32" or "1.5e-3"; throws NumberFormatException if it is not. */
   public DecimalNumber(String text) {
      this(new BigDecimal(text));
   }

   public int signum() { return value.signum(); }

   public double doubleValue() { return value.doubleValue(); }

   public BigDecimal toBigDecimal(MathContext mc) { return value.round(mc); }

   public boolean isRational() { return false; }

   public boolean isExact() { return false; }

   public String toString() {
      // The value keeps guard digits from computation; only the text is rounded to the set
      // precision.
      return NumberFormatter.formatFloat(value.round(NumberFormatter.mathContext()));
   }
}
