package calrira.text;

/**
 * Compiles regular expressions for the pattern library.
 */
public class PatternFactory {

   private PatternFactory() { }

   /** Compiles the expression, which must be valid (it is a constant of the caller). */
   public static b.a.a.b.a.g compile(String regex) {
      try {
         return new b.a.a.b.a.l().a(regex, 0);
      } catch (b.a.a.b.a.h e) {
         throw new IllegalArgumentException(e.getMessage(), e);
      }
   }
}
