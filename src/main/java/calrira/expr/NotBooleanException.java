package calrira.expr;

/**
 * An evaluation error for a value that was used as a boolean.
 */
public class NotBooleanException extends EvaluationException {

   public NotBooleanException(String message, Expression expression) {
      super(message, expression);
   }
}
