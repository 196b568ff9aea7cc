/*
 * Stand-in for the outside regular-expression library (not available), written over
 * java.util.regex: the result of a match.
 */
package b.a.a.b.a;

import java.util.regex.MatchResult;

public class m {

   private final MatchResult result;

   m(MatchResult result) {
      this.result = result;
   }

   /** The text of the given group. */
   public String for_(int group) {
      return result.group(group);
   }
}
