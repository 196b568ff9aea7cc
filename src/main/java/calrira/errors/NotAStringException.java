package calrira.errors;

/**
 * This singleton instance is thrown as an exception when an object is not
 * a string.
 */
public class NotAStringException extends CalriraException {

   /**
    * This is meant to be a singleton instance.
    */
   public static final NotAStringException INSTANCE =
                              new NotAStringException();

   /**
    * Private constructor for the singleton instance.
    */
   private NotAStringException() {
      // The message is only the class name; callers wanting detail must add it themselves.
      super("NotAStringException");
   }

   /**
    * Overridden to avoid unnecessary stack traces.
    */
   public Throwable fillInStackTrace() { return this; }

}
