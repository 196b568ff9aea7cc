package calrira.text;

import java.util.regex.Matcher;

/**
 * Whole-string text operations.
 */
public class TextUtils {

   private TextUtils() { }

   /** The string with its characters (grapheme clusters) in reverse order. */
   public static String reverse(String s) {
      StringBuilder sb = new StringBuilder(s.length());
      Matcher m = TextSegmentation.GRAPHEME.matcher(s);
      // Each cluster is put in front whole, so combining marks stay with their base character.
      while (m.find())
         sb.insert(0, m.group());
      return sb.toString();
   }
}
