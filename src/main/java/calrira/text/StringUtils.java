package calrira.text;

import calrira.expr.BasicListExpression;
import calrira.expr.Expression;
import calrira.expr.StringConstant;
import calrira.numeric.Number;

import java.text.Normalizer;
import java.util.List;
import java.util.function.IntFunction;

/**
 * String helpers that count in Unicode code points rather than Java chars,
 * plus quoting, padding and character information.
 */
public class StringUtils {

   /**
    * Indexed by digit value: digits.charAt(c - '0') maps '0'..'9' to these.
    */
   private static final String SUPERSCRIPT_DIGITS = "\u2070\u00b9\u00b2\u00b3\u2074\u2075\u2076\u2077\u2078\u2079";

   private static final String SUBSCRIPT_DIGITS = "\u2080\u2081\u2082\u2083\u2084\u2085\u2086\u2087\u2088\u2089";

   /** Short and long names of the general categories, indexed by Character.getType. */
   private static final String[][] CATEGORIES = {
      {"Cn", "Unassigned"}, {"Lu", "Uppercase_Letter"}, {"Ll", "Lowercase_Letter"},
      {"Lt", "Titlecase_Letter"}, {"Lm", "Modifier_Letter"}, {"Lo", "Other_Letter"},
      {"Mn", "Nonspacing_Mark"}, {"Me", "Enclosing_Mark"}, {"Mc", "Spacing_Mark"},
      {"Nd", "Decimal_Number"}, {"Nl", "Letter_Number"}, {"No", "Other_Number"},
      {"Zs", "Space_Separator"}, {"Zl", "Line_Separator"}, {"Zp", "Paragraph_Separator"},
      {"Cc", "Control"}, {"Cf", "Format"}, {"", ""}, {"Co", "Private_Use"},
      {"Cs", "Surrogate"}, {"Pd", "Dash_Punctuation"}, {"Ps", "Open_Punctuation"},
      {"Pe", "Close_Punctuation"}, {"Pc", "Connector_Punctuation"}, {"Po", "Other_Punctuation"},
      {"Sm", "Math_Symbol"}, {"Sc", "Currency_Symbol"}, {"Sk", "Modifier_Symbol"},
      {"So", "Other_Symbol"}, {"Pi", "Initial_Punctuation"}, {"Pf", "Final_Punctuation"}
   };

   private StringUtils() { }

   /** The string in double quotes, escaped so that the parser reads it back (ASCII only). */
   public static String quote(String s) {
      return "\"" + escape(s) + "\"";
   }

   /** The string in double quotes with only quotes, backslashes and controls escaped. */
   public static String quoteUnicode(String s) {
      return "\"" + escape(s, false) + "\"";
   }

   /** Escapes quotes, backslashes, control and non-ASCII characters. */
   public static String escape(String s) {
      return escape(s, true);
   }

   private static String escape(String s, boolean asciiOnly) {
      StringBuilder sb = new StringBuilder(s.length() + 2);
      for (int i = 0; i < s.length(); i++) {
         char c = s.charAt(i);
         if (c == '"' || c == '\\')
            sb.append('\\').append(c);
         else if (c == '\n')
            sb.append("\\n");
         else if (c == '\t')
            sb.append("\\t");
         else if (c < 0x20 || c == 0x7f || (asciiOnly && c > 0x7f))
            sb.append(String.format("\\u%04x", (int) c));
         else
            sb.append(c);
      }
      return sb.toString();
   }

   public static int codePointCount(String s) {
      return s.codePointCount(0, s.length());
   }

   /** The code point starting at the given char index. */
   public static int codePointAt(String s, int index) {
      return s.codePointAt(index);
   }

   /** The char index n code points after the given char index. */
   public static int advance(String s, int index, int n) {
      return s.offsetByCodePoints(index, n);
   }

   public static String codePointToString(int cp) {
      return new String(Character.toChars(cp));
   }

   public static void appendCodePoint(StringBuffer sb, int cp) {
      sb.appendCodePoint(cp);
   }

   /** The code point of the character at the given character (code point) index. */
   public static int characterAt(String s, int index) {
      // index counts code points, so a surrogate pair before it counts as one.
      return s.codePointAt(s.offsetByCodePoints(0, index));
   }

   /** Pads on the left with the character up to the given number of characters. */
   public static String padLeft(String s, int width, int padChar) {
      // Widths count code points; padChar is a code point and may lie outside the BMP.
      int n = width - codePointCount(s);
      return n <= 0 ? s : repeat(codePointToString(padChar), n) + s;
   }

   /** Pads on the right with the character up to the given number of characters. */
   public static String padRight(String s, int width, int padChar) {
      int n = width - codePointCount(s);
      return n <= 0 ? s : s + repeat(codePointToString(padChar), n);
   }

   public static String repeat(String s, int times) {
      return s.repeat(times);
   }

   /** The characters from start up to end, in code points, clamped to the string. */
   public static String substring(String s, int start, int end) {
      int len = codePointCount(s);
      // Example: on "abc", start -1 and end 10 clamp to 0 and 3; an end before start gives "".
      start = Math.max(0, Math.min(start, len));
      end = Math.max(start, Math.min(end, len));
      int b = s.offsetByCodePoints(0, start);
      return s.substring(b, s.offsetByCodePoints(b, end - start));
   }

   /** The len characters from start, in code points, clamped to the string. */
   public static String substringLength(String s, int start, int len) {
      return substring(s, start, start + len);
   }

   /** Converts to 7-bit ASCII, dropping accents; returns the same string if nothing changes. */
   public static String toASCII(String s) {
      return toRange(s, 0x7f);
   }

   /** Converts to 8-bit (Latin-1) characters, dropping accents elsewhere; the same string if unchanged. */
   public static String toASCIIHigh(String s) {
      return toRange(s, 0xff);
   }

   private static String toRange(String s, int max) {
      boolean inRange = true;
      // Surrogates are above 0xff, so any supplementary character forces the slow path.
      for (int i = 0; i < s.length() && inRange; i++)
         inRange = s.charAt(i) <= max;
      // Returns s itself, not a copy, when nothing needs converting.
      if (inRange)
         return s;
      StringBuilder sb = new StringBuilder(s.length());
      for (int i = 0; i < s.length(); i = advance(s, i, 1)) {
         int cp = s.codePointAt(i);
         if (cp <= max) {
            sb.appendCodePoint(cp);
            continue;
         }
         // NFKD splits a character into base and marks: é gives e plus a combining acute, and only
         // the e is kept.
         String d = Normalizer.normalize(codePointToString(cp), Normalizer.Form.NFKD);
         boolean any = false;
         for (int j = 0; j < d.length(); j++) {
            char c = d.charAt(j);
            if (c <= max && Character.getType(c) != Character.NON_SPACING_MARK) {
               sb.append(c);
               any = true;
            }
         }
         // A character with nothing representable becomes '?'; a lone combining mark is dropped
         // without a trace.
         if (!any && Character.getType(cp) != Character.NON_SPACING_MARK)
            sb.append('?');
      }
      return sb.toString();
   }

   public static String toUnicodeSuperscript(Number n) {
      return mapDigits(n, SUPERSCRIPT_DIGITS, '\u207b');
   }

   public static String toUnicodeSubscript(Number n) {
      return mapDigits(n, SUBSCRIPT_DIGITS, '\u208b');
   }

   private static String mapDigits(Number n, String digits, char minus) {
      // Only the integer part is shown; for example -12 gives the minus sign and then the digits 1
      // and 2, each mapped.
      String s = n.getBigInteger().toString();
      StringBuilder sb = new StringBuilder(s.length());
      for (int i = 0; i < s.length(); i++) {
         char c = s.charAt(i);
         sb.append(c == '-' ? minus : digits.charAt(c - '0'));
      }
      return sb.toString();
   }

   /** The Unicode name of the code point, or null if it has none. */
   public static String charName(int cp) {
      // Invalid code points give null; describe turns null into "".
      return Character.isValidCodePoint(cp) ? Character.getName(cp) : null;
   }

   /** The name of the Unicode block of the code point, or null if it is in none. */
   public static String charBlockName(int cp) {
      Character.UnicodeBlock block = Character.isValidCodePoint(cp) ? Character.UnicodeBlock.of(cp) : null;
      return block == null ? null : block.toString();
   }

   public static String charCategoryShortName(int cp) {
      // Character.getType returns values from 0 to 30, which index this table directly.
      return CATEGORIES[Character.getType(cp)][0];
   }

   public static String charCategoryLongName(int cp) {
      return CATEGORIES[Character.getType(cp)][1];
   }

   public static Expression charNames(String s) {
      return charNamesOf(s.codePoints().toArray());
   }

   public static Expression charNamesOf(int[] cps) {
      return describe(cps, StringUtils::charName);
   }

   public static Expression charBlocks(String s) {
      return charBlocksOf(s.codePoints().toArray());
   }

   public static Expression charBlocksOf(int[] cps) {
      return describe(cps, StringUtils::charBlockName);
   }

   public static Expression charCategoryShorts(String s) {
      return charCategories(s.codePoints().toArray(), true);
   }

   public static Expression charCategoryLongs(String s) {
      return charCategories(s.codePoints().toArray(), false);
   }

   public static Expression charCategories(int[] cps, boolean shortNames) {
      return describe(cps, shortNames ? StringUtils::charCategoryShortName : StringUtils::charCategoryLongName);
   }

   /** A list of the strings. */
   static Expression toList(List<String> strings) {
      BasicListExpression ret = new BasicListExpression(strings.size());
      for (String s : strings)
         ret.appendChild(new StringConstant(s));
      return ret;
   }

   /** A list of what the function gives for each code point ("" for null). */
   private static Expression describe(int[] cps, IntFunction<String> f) {
      // One entry per code point, so a surrogate pair gives one entry.
      BasicListExpression ret = new BasicListExpression(cps.length);
      for (int i = 0; i < cps.length; i++) {
         String s = f.apply(cps[i]);
         ret.appendChild(new StringConstant(s == null ? "" : s));
      }
      return ret;
   }
}
