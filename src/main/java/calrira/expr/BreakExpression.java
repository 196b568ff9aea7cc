package calrira.expr;

/**
 * break, or break label: ends the innermost loop, or the loop with that label.
 */
public class BreakExpression implements Expression {

   private final String label;

   /** label is null for a plain break. */
   public BreakExpression(String label) {
      this.label = label;
   }

   /**
    * Evaluation always throws. The enclosing loop catches the exception to end.
    */
   public Expression evaluate(Environment env) throws EvaluationException {
      throw new BreakException(label, this);
   }

   public String getTypeName() { return "break"; }

   public String toString() { return label == null ? "break" : "break " + label; }
}
