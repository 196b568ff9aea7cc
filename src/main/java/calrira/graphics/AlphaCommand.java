package calrira.graphics;

/**
 * Sets the opacity of what is drawn next, from 0 (invisible) to 1.
 */
public class AlphaCommand extends GraphicsExpression {

   private final double alpha;

   public AlphaCommand(double alpha) {
      this.alpha = alpha;
   }

   public void draw(GraphicsTarget target) {
      // The value is passed on without clamping. AWTGraphicsView clamps it to 0..1.
      target.setAlpha(alpha);
   }

   public String getTypeName() {
      return "Alpha";
   }
}
