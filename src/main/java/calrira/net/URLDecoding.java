package calrira.net;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Decodes text encoded for use in a URL query (application/x-www-form-urlencoded).
 */
public class URLDecoding {

   private URLDecoding() { }

   /** Decodes the string with the given character set, such as "UTF8". */
   public static String decode(String s, String charset) throws UnsupportedEncodingException {
      // A plus sign decodes to a space; an unknown charset name throws
      // UnsupportedEncodingException.
      return URLDecoder.decode(s, charset);
   }
}
