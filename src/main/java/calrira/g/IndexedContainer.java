package calrira.g;

/**
 * A container whose elements are addressed by an integer index.
 */
public interface IndexedContainer {
}
