/*
 * An EvaluationException subtype carrying a message and its expression.
 */
package calrira.expr;

public class ExpressionRuntimeException extends EvaluationException {

   public ExpressionRuntimeException(String message, Expression expression) {
      super(message, expression);
   }
}
