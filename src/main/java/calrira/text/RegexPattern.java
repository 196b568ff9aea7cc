/*
 * Checks the option letters and puts them in front of the pattern as an inline modifier group. The
 * result is compiled with the ORO Perl5Compiler, and a malformed pattern is reported as an
 * ArgumentException. The object is a constant that evaluates to itself. Equality compares the
 * source pattern and options rather than the compiled form.
 */
package calrira.text;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.PatternExpression;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.Perl5Compiler;

/**
 * A compiled regular expression, the value of regex[pattern, options].
 * The options are letters: i (ignore case), m (multi-line), s (dot matches
 * line ends), x (comments).
 */
public class RegexPattern implements PatternExpression {

   private final String pattern;

   private final String options;

   private final Pattern compiled;

   public RegexPattern(String pattern, String options) throws ArgumentException {
      this.pattern = pattern;
      this.options = options;
      for (int i = 0; i < options.length(); i++)
         if ("imsx".indexOf(options.charAt(i)) < 0)
            throw new ArgumentException("Unknown option '" + options.charAt(i) +
                                        "' to regex: use i, m, s or x.", this);
      try {
         // For options "im" and pattern "a.b" the compiled text is "(?im)a.b". Empty options
         // compile the pattern as written.
         compiled = new Perl5Compiler().compile(options.isEmpty() ? pattern : "(?" + options + ")" + pattern, Perl5Compiler.DEFAULT_MASK);
      } catch (MalformedPatternException e) {
         throw new ArgumentException("Bad regular expression in regex:\n  " + e.getMessage(), this);
      }
   }

   public Pattern getPattern() { return compiled; }

   public Expression evaluate(Environment env) { return this; }

   public boolean isConstant() { return true; }

   public String getTypeName() { return "regex"; }

   public boolean equals(Object o) {
      return o instanceof RegexPattern && pattern.equals(((RegexPattern) o).pattern) &&
         options.equals(((RegexPattern) o).options);
   }

   /**
    * Hashing only the pattern agrees with equals, because equal objects always share their
    * pattern.
    */
   public int hashCode() { return pattern.hashCode(); }

   public String toString() {
      return "regex[" + StringUtils.quote(pattern) + ", " + StringUtils.quote(options) + "]";
   }
}
