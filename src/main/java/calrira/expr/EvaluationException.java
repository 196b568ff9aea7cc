package calrira.expr;

/**
 * An error found while evaluating an expression.
 */
public class EvaluationException extends Exception {

   private final Expression expression;

   /**
    * Every evaluation error in this package comes through here with its message and expression.
    */
   public EvaluationException(String message, Expression expression) {
      super(message);
      this.expression = expression;
   }

   /** The expression that was being evaluated, or null. */
   public Expression getExpression() { return expression; }
}
