/*
 * Stand-in for the outside regular-expression library (not available), written over
 * java.util.regex: the text a matcher searches.
 */
package b.a.a.b.a;

public class b_2 {

   final CharSequence text;

   public b_2(CharSequence text) {
      this.text = text;
   }
}
