package calrira.text;

import calrira.expr.BasicListExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.StringConstant;

import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Splits text into grapheme clusters, words, sentences and line-break
 * segments, by the Unicode rules of the JDK (optionally for a language).
 */
public class TextSegmentation {

   /** One extended grapheme cluster. */
   static final Pattern GRAPHEME = Pattern.compile("\\X");

   private TextSegmentation() { }

   public static Expression graphemeList(String s) {
      // s.length() is an upper bound on the number of clusters.
      BasicListExpression ret = new BasicListExpression(s.length());
      Matcher m = GRAPHEME.matcher(s);
      while (m.find())
         ret.appendChild(new StringConstant(m.group()));
      return ret;
   }

   public static int graphemeLength(String s, Environment env) {
      int n = 0;
      Matcher m = GRAPHEME.matcher(s);
      while (m.find())
         n++;
      return n;
   }

   /** The words of the string: the word segments that hold a letter or a digit. */
   public static Expression wordList(String s) {
      return wordList(s, Locale.getDefault());
   }

   public static Expression wordList(String s, Locale locale) {
      BasicListExpression ret = new BasicListExpression(0);
      for (String seg : segments(s, BreakIterator.getWordInstance(locale)))
         if (isWord(seg))
            ret.appendChild(new StringConstant(seg));
      return ret;
   }

   public static Expression sentenceList(String s) {
      return sentenceList(s, Locale.getDefault());
   }

   public static Expression sentenceList(String s, Locale locale) {
      return StringUtils.toList(segments(s, BreakIterator.getSentenceInstance(locale)));
   }

   /** The pieces between the places where a line may be broken. */
   public static Expression lineBreakList(String s) {
      return lineBreakList(s, Locale.getDefault());
   }

   public static Expression lineBreakList(String s, Locale locale) {
      return StringUtils.toList(segments(s, BreakIterator.getLineInstance(locale)));
   }

   /** The string with its words in reverse order; the text between words stays in place. */
   public static String reverseWords(String s) {
      List<String> segs = segments(s, BreakIterator.getWordInstance());
      List<String> words = new ArrayList<>();
      for (String seg : segs)
         if (isWord(seg))
            words.add(seg);
      StringBuilder sb = new StringBuilder(s.length());
      // Words are refilled from the end, so "one, two three" becomes "three, two one" with the
      // comma and spaces in place. The default locale is used.
      int next = words.size();
      for (String seg : segs)
         sb.append(isWord(seg) ? words.get(--next) : seg);
      return sb.toString();
   }

   private static boolean isWord(String seg) {
      // The word iterator also returns runs of spaces and punctuation as segments. This test drops
      // them.
      return seg.codePoints().anyMatch(Character::isLetterOrDigit);
   }

   /**
    * The segments lie between consecutive boundaries and join back to s. An empty string gives no
    * segments.
    */
   private static List<String> segments(String s, BreakIterator it) {
      List<String> ret = new ArrayList<>();
      it.setText(s);
      int start = it.first();
      for (int end = it.next(); end != BreakIterator.DONE; start = end, end = it.next())
         ret.add(s.substring(start, end));
      return ret;
   }
}
