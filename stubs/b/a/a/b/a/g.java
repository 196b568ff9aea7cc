/*
 * Stand-in for the outside regular-expression library (not available), written over
 * java.util.regex: a compiled pattern.
 */
package b.a.a.b.a;

import java.util.regex.Pattern;

public class g {

   final Pattern pattern;

   g(Pattern pattern) {
      this.pattern = pattern;
   }
}
