package calrira.numeric;

import calrira.errors.CalriraException;

/**
 * Two ranges that do not overlap where an overlap is needed.
 */
public class OverlapException extends CalriraException {

   /**
    * Only a message is given; no cause is recorded here.
    */
   public OverlapException(String message) {
      super(message);
   }
}
