package calrira.expr;

/**
 * The assignment target = value.  The target is a symbol or a list of
 * targets; its value is the value assigned.
 */
public class AssignmentExpression extends OperatorExpression {

   public AssignmentExpression(AssignableExpression target, Expression value) {
      super(2);
      appendChild(target);
      appendChild(value);
   }

   public String getSymbol() { return "="; }

   public int getPrecedence() { return 0; }

   protected Expression evaluateOperation(Environment env) throws EvaluationException {
      // The value is evaluated before the target is assigned. It is returned, so a = b = c gives
      // both targets the same value.
      Expression value = getChild(1).evaluate(env);
      ((AssignableExpression) getChild(0)).assign(value, env);
      return value;
   }

   /** Right-associative: a = b = c is a = (b = c). */
   public String toString() {
      return operand(0, true) + " = " + operand(1, false);
   }
}
