/*
 * Checks how values are printed: the format functions, the global display settings and inputForm
 * text that reads back to the same value. The display settings live in static NumberFormatter
 * state, so a change made by one test would carry over to every later test in the same JVM;
 * restoreSettings puts each one back after every test. Several tests change a setting midway
 * through, so their later assertions rely on the earlier calls.
 */
package calrira.format;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import calrira.Calrira;
import calrira.numeric.NumberFormatter;

/** Number formatting; the input and output forms. */
class FormatTest {

   private final Calrira c = new Calrira();


   @AfterEach
   void restoreSettings() {
      NumberFormatter.setPrecision(20);
      NumberFormatter.setEngineering(false);
      NumberFormatter.setShowApproximations(false);
      NumberFormatter.setRationalAsFloat(false);
      NumberFormatter.setImaginarySymbol("i");
   }

   @Test
   void numberFormatting() throws Exception {
      assertEquals("0.3333", c.eval("formatFix[1/3, 1, 4]"));
      // Three significant digits: 12345.678 rounds to 12300.
      assertEquals("12300", c.eval("formatSig[12345.678, 1, 3]"));
      assertEquals("1.23e4", c.eval("formatSci[12345, 1, 3]"));
      // The engineering exponent is a multiple of 3: 0.00012345 becomes 123e-6.
      assertEquals("123e-6", c.eval("formatEng[0.00012345, 1, 3]"));
      assertEquals("0.0254 m", c.eval("formatFix[1 inch, \"m\", 4]"));
      assertEquals("27.778 m/s", c.eval("formatFix[100 km/hour, \"m/s\", 3]"));
      assertEquals("20", c.eval("getPrecision[]"));
      assertEquals("1/8", c.eval("toRational[0.125]"));
      c.eval("setPrecision[5]");
      assertEquals("1.4142", c.eval("sqrt[2]"));
      c.eval("setEngineering[true]");
      // 1.5e31 is shown as 15.0e30 so that the exponent is a multiple of 3.
      assertEquals("15.0e30", c.eval("1.5e31"));
      c.eval("showApproximations[true]");
      assertEquals("1/3 (approx. 0.33333)", c.eval("1/3"));
      c.eval("rationalAsFloat[true]");
      assertEquals("0.33333", c.eval("1/3"));
      c.eval("setImaginarySymbol[\"j\"]");
      // Only the printed symbol changes; input still reads i.
      assertEquals("1 + 2 j", c.eval("1 + 2 i"));
   }

   @Test
   void digitsAskedExactValuesAndSigns() throws Exception {
      assertEquals("25.40 mm", c.eval("formatSig[1 inch, \"mm\", 4]"));
      assertEquals("1.00e0", c.eval("formatSci[1, 1, 3]"));
      // The exact rational keeps all of its integer digits rather than being cut to the 20-digit
      // precision.
      assertEquals("422550200076076467165567735125.33", c.eval("formatFix[2^100 / 3, 1, 2]"));
      // The digit count applies to both parts, and a negative imaginary part prints with a minus.
      assertEquals("3.00 - 4.00 i", c.eval("formatFix[3 - 4 i, 1, 2]"));
   }

   @Test
   void inputFormKeepsParenthesesAndReadsBack() throws Exception {
      // Symbolic mode leaves the undefined x as a symbol instead of raising an error.
      c.eval("symbolicMode[true]");
      // Parentheses are kept wherever dropping them would read back as a different expression.
      assertEquals("[(2/3)^x, x^(2/3), (-2)^x, x - (3 + 4 i), x / (2/3), (3 m)^x]",
                   c.eval("inputForm[[(2/3)^x, x^(2/3), (-2)^x, x - (3 + 4 i), x / (2/3), (3 m)^x]]"));
      assertEquals("(x == y) == z", c.eval("inputForm[parseToExpression[\"(x == y) == z\"]]"));
      assertEquals("(p implies q) implies r", c.eval("inputForm[parseToExpression[\"(p implies q) implies r\"]]"));
      c.eval("rationalAsFloat[true]");
      c.eval("setImaginarySymbol[\"j\"]");
      // Input form ignores rationalAsFloat and the imaginary symbol, printing 1/3 and i.
      assertEquals("[1/3, 1 + 2 i, union[1, 3], 2 m^(1/2)]", c.eval("inputForm[[1/3, 1 + 2 i, union[1, 3], sqrt[4 m]]]"));
   }

   @Test
   void formatErrors() {
      assertTrue(c.error("formatFix[1 inch, \"s\", 2]").contains("conformal"));
      assertTrue(c.error("formatSig[1 inch, \"nonesuch\", 2]").contains("unit expression"));
      assertTrue(c.error("formatFix[1, 1, 2.5]").contains("integer"));
   }

   @Test
   void inputFormReadsBack() throws Exception {
      assertEquals("\"a\\\"b\\u00e9\"", c.eval("inputForm[\"a\\\"b\u00e9\"]"));
      assertEquals("\"a\\\"b\u00e9\"", c.eval("inputFormUnicode[\"a\\\"b\u00e9\"]"));
      String dict = c.eval("inputForm[new dict[[[\"a\", 1/3], [2, \"x\\ny\"]]]]");
      assertEquals("new dict[[[\"a\", 1/3], [2, \"x\\ny\"]]]", dict);
      // Reading the input form back and printing it again gives the same text.
      assertEquals(dict, c.eval("inputForm[" + dict + "]"));
      assertEquals("{a: 1/3, 2: x\ny}", c.eval(dict));
      assertEquals("1 + 2 i", c.eval("inputForm[1 + 2 i]"));
      assertEquals("[1, \"x\"]", c.eval("format[[1, \"x\"], \"InputForm\"]"));
      c.eval("showApproximations[true]");
      // The approximation note is left out of input form.
      assertEquals("1/3", c.eval("inputForm[1/3]"));
   }
}
