/*
 * One shared instance signals a non-integer value; fillInStackTrace records nothing, so throwing
 * it captures no stack trace.
 */
package calrira.errors;

import calrira.numeric.NumericException;

public class NotAnIntegerException extends NumericException {

   public static final NotAnIntegerException INSTANCE =
                            new NotAnIntegerException();

   private NotAnIntegerException() {
      super("NotAnIntegerException");
   }

   public Throwable fillInStackTrace() { return this; }
}
