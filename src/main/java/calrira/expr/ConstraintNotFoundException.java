/*
 * Reports a named constraint that could not be found, quoting the name.
 */
package calrira.expr;

public class ConstraintNotFoundException extends EvaluationException {

   public ConstraintNotFoundException(String name, Expression cause) {
      super("Constraint \"" + name + "\" was not found.", cause);
   }
}
