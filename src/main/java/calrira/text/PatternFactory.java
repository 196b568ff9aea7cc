package calrira.text;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.Perl5Compiler;

/**
 * Compiles regular expressions for the pattern library.
 */
public class PatternFactory {

   private PatternFactory() { }

   /** Compiles the expression, which must be valid (it is a constant of the caller). */
   public static Pattern compile(String regex) {
      // A new compiler per call; the pattern is compiled eagerly.
      try {
         return new Perl5Compiler().compile(regex, Perl5Compiler.DEFAULT_MASK);
      } catch (MalformedPatternException e) {
         // Unchecked: a bad constant expression is a program error, not a user error.
         throw new IllegalArgumentException(e.getMessage(), e);
      }
   }
}
