package calrira.numeric;

import calrira.expr.ArgumentException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParsePosition;
import java.util.Locale;

/**
 * Numbers read from text with a java.text.DecimalFormat pattern such as "#,##0.00".
 */
public class NumberPatternParser {

   /** The number in text, read with the pattern; an integer when it has no fraction. */
   public static Conversion parse(String text, String pattern) throws ArgumentException {
      return parse(text, pattern, Locale.getDefault(Locale.Category.FORMAT));
   }

   /** The same, with the decimal and grouping symbols of the given language. */
   public static Conversion parse(String text, String pattern, Locale locale) throws ArgumentException {
      DecimalFormat format;
      try {
         format = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(locale));
      } catch (IllegalArgumentException e) {
         throw new ArgumentException("Bad number pattern \"" + pattern + "\": " + e.getMessage(), null);
      }
      // Makes parse return a BigDecimal with every digit kept, rather than a value rounded through
      // double.
      format.setParseBigDecimal(true);
      ParsePosition pos = new ParsePosition(0);
      BigDecimal value = (BigDecimal) format.parse(text.trim(), pos);
      // A null value means nothing was read. Stopping early rejects trailing text: "12abc" fails
      // because the position stays at 2.
      if (value == null || pos.getIndex() != text.trim().length())
         throw new ArgumentException("Cannot parse \"" + text + "\" with pattern \"" + pattern + "\".", null);
      // "3.00" strips to scale 0 and becomes an integer, and "1E+3" to scale -3 (1000). "2.50"
      // keeps scale 1 and stays a decimal. Zero is tested on its own so that "0.00" is always an
      // integer.
      if (value.signum() == 0 || value.stripTrailingZeros().scale() <= 0)
         return Number.fromBigInteger(value.toBigIntegerExact());
      return new DecimalNumber(value);
   }
}
