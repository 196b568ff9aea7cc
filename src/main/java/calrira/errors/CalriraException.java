package calrira.errors;

/**
 * The root of Calrira's own checked exceptions.
 */
public class CalriraException extends Exception {

   public CalriraException(String message) {
      super(message);
   }
}
