package calrira.numeric;

import calrira.errors.CalriraException;

/**
 * A failure of a numeric operation: a value of the wrong kind, a division by zero, and the like.
 */
public class NumericException extends CalriraException {

   /**
    * Takes only the message text; no underlying cause is kept.
    */
   public NumericException(String message) {
      super(message);
   }
}
