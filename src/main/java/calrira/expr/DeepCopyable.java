package calrira.expr;

/**
 * A mutable value that can be copied to a given depth.
 */
public interface DeepCopyable {

   /**
    * CompositeExpression passes one less than its own depth, or a negative depth unchanged.
    */
   public Expression deepCopy(int maxDepth);
}
