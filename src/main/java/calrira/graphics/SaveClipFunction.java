/*
 * Appends a new ClipPush child to the receiving graphics and returns void, marking the point whose
 * clip a later restoreClip[] brings back through its ClipPop.
 */
package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionConstants;
import calrira.functions.NoArgMethod;

/**
 * graphics.saveClip[]: saves the clip, for restoreClip[].
 */
class SaveClipFunction extends NoArgMethod {

   SaveClipFunction(Graphics.GraphicsFunctions functions, boolean pure) {
      super(pure);
   }

   protected Expression doMethod(Environment env, Object on) {
      ((Graphics) on).appendChild(new ClipPush());
      return ExpressionConstants.VOID;
   }
}
