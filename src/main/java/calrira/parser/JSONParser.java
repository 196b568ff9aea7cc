/*
 * Reads a JSON text by recursive descent over one shared cursor, pos. value() looks at the next
 * non-space character and hands off to object(), array(), string() or number(); each consumes its
 * own syntax, leaves pos just after it, and calls value() again for nested elements. parse() makes
 * a fresh parser for each text, reads one value, and allows only whitespace after it. Every
 * failure becomes an ArgumentException naming the character offset where reading stopped.
 */
package calrira.parser;

import calrira.expr.ArgumentException;
import calrira.expr.BasicListExpression;
import calrira.expr.BooleanExpression;
import calrira.expr.DictionaryExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionFactory;
import calrira.expr.StringConstant;
import calrira.expr.UndefinedValue;
import calrira.numeric.DecimalNumber;

import java.math.BigInteger;

/**
 * Reads JSON text (RFC 8259) into Calrira values: objects become
 * dictionaries with string keys, arrays become arrays, numbers become
 * integers or decimals, true and false booleans, and null undef.
 */
public class JSONParser {

   private final String text;

   /**
    * Index of the next unread character in text; it only moves forward, and error messages report
    * it.
    */
   private int pos;

   private JSONParser(String text) {
      this.text = text;
   }

   /** The value of the JSON text; an ArgumentException if it is not valid JSON. */
   public static Expression parse(String text, Environment env) throws ArgumentException {
      JSONParser p = new JSONParser(text);
      Expression value = p.value();
      p.skipSpace();
      if (p.pos < text.length())
         throw p.error("unexpected text after the value");
      return value;
   }

   private Expression value() throws ArgumentException {
      skipSpace();
      if (pos >= text.length())
         throw error("unexpected end of text");
      char c = text.charAt(pos);
      if (c == '{')
         return object();
      if (c == '[')
         return array();
      if (c == '"')
         return new StringConstant(string());
      if (c == '-' || (c >= '0' && c <= '9'))
         return number();
      // Literal words are matched by prefix only, so what follows them is checked by the caller:
      // "truex" passes here and then fails at the next expected delimiter or the end check in
      // parse().
      if (text.startsWith("true", pos)) {
         pos += 4;
         return BooleanExpression.TRUE;
      }
      if (text.startsWith("false", pos)) {
         pos += 5;
         return BooleanExpression.FALSE;
      }
      if (text.startsWith("null", pos)) {
         pos += 4;
         return UndefinedValue.UNDEFINED;
      }
      throw error("unexpected character '" + c + "'");
   }

   /**
    * Called with pos on the opening brace. An empty member list is accepted only directly after
    * '{'; after that each comma demands another member, so a trailing comma as in {"a":1,} fails
    * at the key check.
    */
   private Expression object() throws ArgumentException {
      DictionaryExpression dict = new DictionaryExpression();
      pos++;
      skipSpace();
      if (accept('}'))
         return dict;
      do {
         skipSpace();
         if (pos >= text.length() || text.charAt(pos) != '"')
            throw error("expected a string key");
         StringConstant key = new StringConstant(string());
         skipSpace();
         expect(':');
         dict.put(key, value());
         skipSpace();
      } while (accept(','));
      expect('}');
      return dict;
   }

   /**
    * The same comma rule as object(): "[1,]" fails when value() meets the closing bracket.
    */
   private Expression array() throws ArgumentException {
      BasicListExpression list = new BasicListExpression(0);
      pos++;
      skipSpace();
      if (accept(']'))
         return list;
      do {
         list.appendChild(value());
         skipSpace();
      } while (accept(','));
      expect(']');
      return list;
   }

   /**
    * Called with pos on the opening quote; returns the unescaped contents and leaves pos after the
    * closing quote.
    */
   private String string() throws ArgumentException {
      StringBuilder sb = new StringBuilder();
      pos++;
      while (pos < text.length()) {
         char c = text.charAt(pos++);
         if (c == '"')
            return sb.toString();
         if (c < 0x20)
            throw error("control character in a string");
         if (c != '\\') {
            sb.append(c);
            continue;
         }
         // A backslash as the last character leaves the loop and is reported as an unterminated
         // string.
         if (pos >= text.length())
            break;
         c = text.charAt(pos++);
         // Each simple escape letter maps by position to its character: 'n' is at index 5 of the
         // first string, and index 5 of the second is the newline.
         int i = "\"\\/bfnrt".indexOf(c);
         if (i >= 0)
            sb.append("\"\\/\b\f\n\r\t".charAt(i));
         else if (c == 'u' && pos + 4 <= text.length() &&
                  text.substring(pos, pos + 4).matches("[0-9a-fA-F]{4}")) {
            sb.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16));
            pos += 4;
         } else
            throw error("bad escape \\" + c);
      }
      throw error("unterminated string");
   }

   private Expression number() throws ArgumentException {
      int start = pos;
      accept('-');
      int digits = pos;
      // Rejects a missing integer part and a leading zero followed by more digits. For "-012",
      // digits indexes the '0' and skipDigits stops three past it, so it fails; "0.5" stops one
      // past and passes.
      if (!skipDigits() || (text.charAt(digits) == '0' && pos > digits + 1))
         throw error("bad number");
      boolean integer = true;
      if (accept('.')) {
         integer = false;
         if (!skipDigits())
            throw error("bad number");
      }
      if (accept('e') || accept('E')) {
         integer = false;
         if (!accept('+'))
            accept('-');
         if (!skipDigits())
            throw error("bad number");
      }
      String t = text.substring(start, pos);
      // Text with no fraction and no exponent becomes an exact integer of any size; anything else
      // goes to DecimalNumber exactly as written.
      return integer ? ExpressionFactory.fromNumber(new BigInteger(t)) :
         ExpressionFactory.fromNumber(new DecimalNumber(t));
   }

   private boolean skipDigits() {
      int start = pos;
      while (pos < text.length() && text.charAt(pos) >= '0' && text.charAt(pos) <= '9')
         pos++;
      return pos > start;
   }

   /**
    * Only the four JSON whitespace characters are skipped.
    */
   private void skipSpace() {
      while (pos < text.length() && " \t\n\r".indexOf(text.charAt(pos)) >= 0)
         pos++;
   }

   private boolean accept(char c) {
      if (pos < text.length() && text.charAt(pos) == c) {
         pos++;
         return true;
      }
      return false;
   }

   private void expect(char c) throws ArgumentException {
      if (!accept(c))
         throw error("expected '" + c + "'");
   }

   private ArgumentException error(String message) {
      return new ArgumentException("Invalid JSON at position " + pos + ": " + message + ".", null);
   }
}
