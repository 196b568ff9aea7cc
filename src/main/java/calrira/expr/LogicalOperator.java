package calrira.expr;

/**
 * Marks the operator expressions whose operands and result are boolean.
 */
public interface LogicalOperator {
}
