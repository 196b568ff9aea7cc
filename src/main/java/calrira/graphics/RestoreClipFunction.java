/*
 * Records a clip restore by appending a new ClipPop child to the receiving graphics, to pair with
 * an earlier saveClip[].
 */
package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionConstants;
import calrira.functions.NoArgMethod;

/**
 * graphics.restoreClip[]: brings back the clip saveClip[] saved.
 */
class RestoreClipFunction extends NoArgMethod {

   RestoreClipFunction(Graphics.GraphicsFunctions functions, boolean pure) {
      super(pure);
   }

   /**
    * No matching save is looked for here; the child is appended as it stands.
    */
   protected Expression doMethod(Environment env, Object on) {
      ((Graphics) on).appendChild(new ClipPop());
      return ExpressionConstants.VOID;
   }
}
