/*
 * Stand-in for the outside regular-expression library (not available), written over
 * java.util.regex: splitting text on a pattern.
 */
package b.a.a.b.a;

import java.util.Arrays;
import java.util.Vector;

public class f {

   /** Splits the input on the pattern into a Vector of Strings. */
   public static Vector a(i matcher, g pattern, String input) {
      return new Vector<>(Arrays.asList(pattern.pattern.split(input)));
   }
}
