package calrira.graphics;

/**
 * Brings back the clip saved last.
 */
public class ClipPop extends GraphicsExpression {

   /**
    * Undoes every clip applied since the matching ClipPush.
    */
   public void draw(GraphicsTarget target) {
      target.restoreClip();
   }

   public String getTypeName() {
      return "RestoreClip";
   }
}
