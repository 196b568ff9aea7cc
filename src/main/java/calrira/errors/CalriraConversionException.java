package calrira.errors;

/**
 * A value could not be converted to the type that was asked for.
 */
public class CalriraConversionException extends CalriraException {

   public CalriraConversionException(String message) {
      super(message);
   }
}
