package calrira.expr;

/**
 * An evaluation error that keeps the message of a numeric failure.
 */
public class NumericEvaluationException extends EvaluationException {

   public NumericEvaluationException(String message, Expression expression) {
      super(message, expression);
   }
}
