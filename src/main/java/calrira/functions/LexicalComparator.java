package calrira.functions;

import java.text.Collator;
import java.util.Locale;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.StringValue;

/**
 * The ordering of strings by a Collator.  A value that is not a string is compared by its
 * formatted text.
 */
public class LexicalComparator implements OrderedComparator {

   private final Collator collator;

   public LexicalComparator(Collator collator) {
      this.collator = collator;
   }

   public static LexicalComparator forLocale(Locale locale) {
      return new LexicalComparator(Collator.getInstance(locale));
   }

   /**
    * Values of any type are ordered only by their text, so a non-string whose formatted text
    * matches a string compares as 0 with it.
    */
   public int compare(Expression a, Expression b, Environment env, Expression context) {
      return collator.compare(text(a, env), text(b, env));
   }

   private static String text(Expression e, Environment env) {
      return (e instanceof StringValue) ? ((StringValue) e).getString() : env.format(e);
   }
}
