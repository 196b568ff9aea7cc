package calrira.expr;

/**
 * A value whose equals() and hashCode() follow its value, so that it can be
 * a member of a set or a key of a dictionary.
 */
public interface HashableValue extends Expression {
}
