package calrira.text;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Encodes text for use in a URL query (application/x-www-form-urlencoded).
 */
public class URLEncoding {

   private URLEncoding() { }

   /** Encodes the string with the given character set, such as "UTF8". */
   public static String encode(String s, String charset) throws UnsupportedEncodingException {
      // Spaces become "+". An unknown charset name throws UnsupportedEncodingException.
      return URLEncoder.encode(s, charset);
   }
}
