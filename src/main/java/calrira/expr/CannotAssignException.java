/*
 * Evaluation error for a rejected assignment, thrown by DimensionedVariable.setValue.
 */
package calrira.expr;

public class CannotAssignException extends EvaluationException {

   public CannotAssignException(String message, Expression expression) {
      super(message, expression);
   }
}
