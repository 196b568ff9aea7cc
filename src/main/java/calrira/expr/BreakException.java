package calrira.expr;

/**
 * Thrown by a break statement; a loop with the same label (or any loop, for
 * an unlabeled break) catches it and ends.
 */
public class BreakException extends EvaluationException {

   private final String label;

   public BreakException(String label, Expression expression) {
      // The message is only seen when no loop catches the break. A null label means a plain break.
      super(label == null ? "break outside a loop" : "break " + label +
            " outside a loop with that label", expression);
      this.label = label;
   }

   public String getLabel() { return label; }
}
