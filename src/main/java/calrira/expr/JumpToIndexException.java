/*
 * Carries a loop label and a target index for the loop to catch. The message applies only if no
 * loop with that label handles it.
 */
package calrira.expr;

/**
 * Makes the labeled loop continue from the given index.
 */
public class JumpToIndexException extends EvaluationException {

   private final String label;
   private final int index;

   public JumpToIndexException(String label, int index, Expression expression) {
      super("No loop with label " + label + " to jump in", expression);
      this.label = label;
      this.index = index;
   }

   public String getLabel() { return label; }

   public int getIndex() { return index; }
}
