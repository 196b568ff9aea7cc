package calrira.graphics;

/**
 * Brings back the transform saved last.
 */
public class TransformPop extends GraphicsExpression {

   public void draw(GraphicsTarget target) {
      // Pairs with an earlier TransformPush in the same drawing.
      target.restoreTransform();
   }

   public String getTypeName() {
      return "RestoreTransform";
   }
}
