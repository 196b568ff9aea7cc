/*
 * Stand-in for the outside regular-expression library (not available), written over
 * java.util.regex: a reusable matcher that keeps its last match.
 */
package b.a.a.b.a;

import java.util.regex.Matcher;

public class i {

   private m last;

   /** True if the pattern is found in the input; the match is then kept for a(). */
   public boolean if_(b_2 input, g pattern) {
      Matcher matcher = pattern.pattern.matcher(input.text);
      if (!matcher.find())
         return false;
      last = new m(matcher.toMatchResult());
      return true;
   }

   /** The last match found. */
   public m a() {
      return last;
   }
}
