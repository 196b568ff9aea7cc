package calrira.expr;

/**
 * A container whose elements are addressed by an integer index.
 */
public interface IndexedContainer {
}
