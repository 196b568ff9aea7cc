package calrira.numeric;

import calrira.errors.CalriraException;

/**
 * A numeric value outside the range an operation can handle.
 */
public class NumericRangeException extends CalriraException {

   /**
    * Built from a message alone, with no cause passed up.
    */
   public NumericRangeException(String message) {
      super(message);
   }
}
