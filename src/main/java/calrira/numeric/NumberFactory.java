package calrira.numeric;

import calrira.errors.NotAnIntegerException;
import java.math.BigInteger;

/**
 * The integer value class, and the factory and constants for integers.
 */
public class NumberFactory extends Number {

   public static final NumberFactory ZERO = valueOf(0);
   public static final NumberFactory ONE = valueOf(1);
   /** The first index of a slice. */
   public static final NumberFactory START = ONE;
   /** The scale of a bare dimension. */
   public static final NumberFactory DEFAULT = ONE;
   /** The base of log[x]. */
   public static final NumberFactory LOG_BASE = valueOf(10);

   /**
    * Package-private; other packages get integers through valueOf and Number.fromBigInteger.
    */
   NumberFactory(BigInteger value) {
      super(value);
   }

   public static NumberFactory valueOf(int value) {
      return new NumberFactory(BigInteger.valueOf(value));
   }

   /**
    * The value as an int. It declares no exception, as GetBitFunction calls it where none is
    * declared, yet a value that does not fit throws NotAnIntegerException as Number's does.
    */
   public int intValue() {
      if (!isInt())
         NumberFactory.<RuntimeException>raise(NotAnIntegerException.INSTANCE);
      return num.intValue();
   }

   /**
    * T is inferred as RuntimeException at the call, so no throws clause is needed; the erased cast
    * then throws the checked exception itself, unchanged.
    */
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> void raise(Throwable t) throws T {
      throw (T) t;
   }
}
