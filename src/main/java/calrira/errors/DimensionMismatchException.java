/*
 * A checked CalriraException subclass carrying only the message it is given.
 */
package calrira.errors;

public class DimensionMismatchException extends CalriraException {

   public DimensionMismatchException(String message) {
      super(message);
   }
}
