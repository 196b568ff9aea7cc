package calrira.functions;

import calrira.expr.EvaluationException;
import calrira.expr.Expression;

/**
 * Thrown when more than one function fits a name and argument count.
 */
public class AmbiguousFunctionException extends EvaluationException {

   /**
    * The message and the expression go unchanged to EvaluationException.
    */
   public AmbiguousFunctionException(String message, Expression expression) {
      super(message, expression);
   }
}
