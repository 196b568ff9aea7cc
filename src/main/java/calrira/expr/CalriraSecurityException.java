/*
 * Evaluation error carrying a message and the offending expression.
 */
package calrira.expr;

public class CalriraSecurityException extends EvaluationException {

   public CalriraSecurityException(String message, Expression expression) {
      super(message, expression);
   }
}
