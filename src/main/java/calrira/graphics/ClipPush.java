/*
 * Saves the target's current clip so a later ClipPop can restore it.
 */
package calrira.graphics;

/**
 * Saves the clip.
 */
public class ClipPush extends GraphicsExpression {

   public void draw(GraphicsTarget target) {
      target.saveClip();
   }

   public String getTypeName() {
      return "SaveClip";
   }
}
