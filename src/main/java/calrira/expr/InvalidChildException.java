/*
 * Thrown for child indexes outside range, as getChild above does.
 */
package calrira.expr;

public class InvalidChildException extends EvaluationException {

   public InvalidChildException(String message, Expression expression) {
      super(message, expression);
   }
}
