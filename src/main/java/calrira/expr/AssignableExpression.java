package calrira.expr;

/**
 * An expression that can be the left-hand side of an assignment.
 */
public interface AssignableExpression extends Expression {

   public void assign(Expression value, Environment env) throws EvaluationException;
}
