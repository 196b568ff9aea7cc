/*
 * A checked CalriraException subclass carrying only the message it is given.
 */
package calrira.errors;

public class NotComparableException extends CalriraException {

   public NotComparableException(String message) {
      super(message);
   }
}
