package calrira.errors;

import calrira.numeric.NumericException;

/* 
 * This exception is used when arguments are not real.
 */

public class NotRealException extends NumericException {

   /**
    * Shared instance for the common case; the public constructor allows a custom message.
    */
   public static final NotRealException INSTANCE =
                        new NotRealException("Arguments were not real.");

   public NotRealException(String s) {
    super(s);
  }

}
