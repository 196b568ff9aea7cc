/*
 * Appends the shared Operation.RESTORE_STATE instance to the receiving graphics; when drawn, it
 * restores the transform and then the clip that RenderOp.SAVE_STATE saved.
 */
package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionConstants;
import calrira.functions.NoArgMethod;

/**
 * graphics.restore[]: brings back the transform and clip save[] saved.
 */
class RestoreFunction extends NoArgMethod {

   RestoreFunction(Graphics.GraphicsFunctions functions, boolean pure) {
      super(pure);
   }

   protected Expression doMethod(Environment env, Object on) {
      ((Graphics) on).appendChild(Operation.RESTORE_STATE);
      return ExpressionConstants.VOID;
   }
}
