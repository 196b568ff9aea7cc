package calrira.graphics;

/**
 * Narrows the area that later elements may draw in to a shape.
 */
public class ClipExpression extends GraphicsExpression {

   private final BoxShape shape;

   public ClipExpression(BoxShape shape) {
      this.shape = shape;
   }

   /** The box of the clip shape, before any transform. */
   public IntRectangle getClipShape() {
      return shape.getBounds();
   }

   public void draw(GraphicsTarget target) {
      target.clip(shape.toShape());
   }

   public String getTypeName() {
      return "Clip";
   }
}
