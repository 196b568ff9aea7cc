/*
 * An EvaluationException that carries a message and the expression it concerns.
 */
package calrira.expr;

public class ArgumentException extends EvaluationException {

   public ArgumentException(String message, Expression expression) {
      super(message, expression);
   }
}
