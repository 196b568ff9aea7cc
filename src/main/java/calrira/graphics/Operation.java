package calrira.graphics;

/**
 * Brings back the transform and the clip saved by the last
 * RenderOp.SAVE_STATE.
 */
public class Operation extends GraphicsExpression {

   /**
    * This is one shared, stateless instance that can be appended any number of times.
    */
   public static final Operation RESTORE_STATE = new Operation();

   private Operation() { }

   public void draw(GraphicsTarget target) {
      target.restoreTransform();
      target.restoreClip();
   }

   public String getTypeName() {
      return "RestoreState";
   }
}
