/*
 * Maps a form name, in any case, to a java.text.Normalizer.Form and normalizes the string with it.
 */
package calrira.text;

import calrira.expr.ArgumentException;

import java.text.Normalizer;

/**
 * Unicode normalization by the name of its form: NFC, NFD, NFKC or NFKD.
 */
public class UnicodeNormalizer {

   private UnicodeNormalizer() { }

   public static String normalize(String s, String form) throws ArgumentException {
      return Normalizer.normalize(s, toForm(form));
   }

   static Normalizer.Form toForm(String form) throws ArgumentException {
      try {
         // valueOf needs the exact constant name after upper-casing, so "nfkc" works but "NFKC "
         // with a trailing space does not.
         return Normalizer.Form.valueOf(form.toUpperCase());
      } catch (IllegalArgumentException e) {
         throw new ArgumentException("Unknown Unicode normalization form \"" + form +
                                     "\": use NFC, NFD, NFKC or NFKD.", null);
      }
   }
}
