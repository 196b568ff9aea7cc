package calrira.functions;

import java.util.Locale;

/**
 * Makes orderings by name.
 */
public class ComparatorFactory {

   /** The lexical ordering of strings in the language with the given ISO-639 code. */
   public static OrderedComparator comparatorFor(String language) {
      // The code is passed to Locale as it is; it is not checked here.
      return LexicalComparator.forLocale(new Locale(language));
   }
}
