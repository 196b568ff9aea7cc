/*
 * A drawing element that, when drawn, asks the target to save its transform for a later
 * RestoreTransform.
 */
package calrira.graphics;

/**
 * Saves the transform.
 */
public class TransformPush extends GraphicsExpression {

   public void draw(GraphicsTarget target) {
      target.saveTransform();
   }

   public String getTypeName() {
      return "SaveTransform";
   }
}
