package calrira.numeric;

import calrira.errors.CalriraException;

/**
 * A unit name that is not known.
 */
public class UnknownUnitException extends CalriraException {

   public UnknownUnitException(String message) {
      super(message);
   }
}
