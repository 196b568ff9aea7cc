package calrira.graphics;

/**
 * Receives the elements of a drawing, in order, as a view walks it.
 */
public interface GraphicsVisitor {

   /**
    * Called once for each element, in the order the view walks them.
    */
   public void visit(GraphicsExpression element);
}
