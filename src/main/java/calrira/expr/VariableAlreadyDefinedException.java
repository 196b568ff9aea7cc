/*
 * An evaluation error that carries a message and the expression it concerns.
 */
package calrira.expr;

public class VariableAlreadyDefinedException extends EvaluationException {

   public VariableAlreadyDefinedException(String message, Expression expression) {
      super(message, expression);
   }
}
