package calrira.numeric;

/**
 * Two values that have no order between them (complex values, overlapping intervals).
 */
public class IncomparableException extends NumericException {

   public IncomparableException(String message) {
      super(message);
   }
}
