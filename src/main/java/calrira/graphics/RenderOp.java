package calrira.graphics;

/**
 * Saves the transform and the clip; an Operation.RESTORE_STATE later brings
 * both back.
 */
public class RenderOp extends GraphicsExpression {

   /**
    * This is one shared, stateless instance that can be appended any number of times.
    */
   public static final RenderOp SAVE_STATE = new RenderOp();

   private RenderOp() { }

   public void draw(GraphicsTarget target) {
      target.saveTransform();
      target.saveClip();
   }

   public String getTypeName() {
      return "SaveState";
   }
}
