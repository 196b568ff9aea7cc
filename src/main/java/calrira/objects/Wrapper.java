package calrira.objects;

import calrira.expr.Expression;

/**
 * A value that keeps its contents in Java objects of its own; its
 * accessor is a WrapperAccessor.
 */
public interface Wrapper extends Expression {
}
