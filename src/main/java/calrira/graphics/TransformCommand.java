package calrira.graphics;

/**
 * Applies a transform to the elements that follow it.
 */
public class TransformCommand extends GraphicsExpression {

   private final Transform transform;

   public TransformCommand(Transform transform) {
      this.transform = transform;
   }

   public Transform getTransform() {
      return transform;
   }

   public void draw(GraphicsTarget target) {
      // The target's transform changes for every element drawn after this one, until a restore.
      target.transform(transform);
   }

   public String getTypeName() {
      return "Transform";
   }
}
