package calrira.numeric;

import calrira.errors.CalriraException;

/**
 * A numeric argument outside what an operation accepts.
 */
public class NumericArgumentException extends CalriraException {

   /**
    * Built from a message only; no cause is attached.
    */
   public NumericArgumentException(String message) {
      super(message);
   }
}
