package calrira.numeric;

import calrira.errors.CalriraException;

/**
 * A unit that does not suit the operation asked of it.
 */
public class UnitException extends CalriraException {

   public UnitException(String message) {
      super(message);
   }
}
