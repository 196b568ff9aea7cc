package calrira.expr;

/**
 * An array: a container whose children are its elements, by index.  Arrays
 * are equal, and hash, by their elements.
 */
public interface ArrayExpression extends ContainerExpression, HashableValue {

   /** Sets the element at the index, growing the array if needed. */
   public void setElement(int index, Expression value, Environment env)
      throws CannotAssignException;
}
