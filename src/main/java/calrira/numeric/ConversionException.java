package calrira.numeric;

import calrira.errors.CalriraException;

/**
 * A value that cannot be made into the kind of number asked for (a zero denominator, a non-real scale, and the like).
 */
public class ConversionException extends CalriraException {

   public ConversionException(String message) {
      super(message);
   }
}
