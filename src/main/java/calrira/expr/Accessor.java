package calrira.expr;

/**
 * Gives indexed access to the elements of an array-like value.
 */
public interface Accessor {
}
