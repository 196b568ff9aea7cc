/*
 * Appends the shared RenderOp.SAVE_STATE instance to the receiving graphics; drawing it saves the
 * transform and then the clip, for a later Operation.RESTORE_STATE from restore[].
 */
package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionConstants;
import calrira.functions.NoArgMethod;

/**
 * graphics.save[]: saves the transform and the clip, for restore[].
 */
class SaveFunction extends NoArgMethod {

   SaveFunction(Graphics.GraphicsFunctions functions, boolean pure) {
      super(pure);
   }

   protected Expression doMethod(Environment env, Object on) {
      ((Graphics) on).appendChild(RenderOp.SAVE_STATE);
      return ExpressionConstants.VOID;
   }
}
