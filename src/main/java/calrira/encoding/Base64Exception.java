package calrira.encoding;

import calrira.expr.EvaluationException;
import calrira.expr.Expression;

/**
 * A failure while producing Base64 output, such as an I/O error while the
 * data to encode was written.
 */
public class Base64Exception extends EvaluationException {

   public Base64Exception(String message, Expression expression) {
      super(message, expression);
   }
}
