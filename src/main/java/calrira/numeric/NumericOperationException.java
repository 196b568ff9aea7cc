package calrira.numeric;

import calrira.errors.CalriraException;

/**
 * An operation on numbers that the graphics or unit layer cannot carry out.
 */
public class NumericOperationException extends CalriraException {

   public NumericOperationException(String message) {
      super(message);
   }
}
