/*
 * Stand-in for the outside regular-expression library (not available), written over
 * java.util.regex with only the members the code calls: the pattern compiler.
 */
package b.a.a.b.a;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class l {

   /** Compiles the regular expression; the options of the outside library are ignored. */
   public g a(String regex, int options) throws h {
      try {
         return new g(Pattern.compile(regex));
      } catch (PatternSyntaxException e) {
         throw new h(e);
      }
   }
}
