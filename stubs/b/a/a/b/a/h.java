/*
 * Stand-in for the outside regular-expression library (not available), written over
 * java.util.regex: the malformed-pattern exception.
 */
package b.a.a.b.a;

import java.util.regex.PatternSyntaxException;

public class h extends Exception {

   h(PatternSyntaxException cause) {
      super(cause.getMessage(), cause);
   }
}
