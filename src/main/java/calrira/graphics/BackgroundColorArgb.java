package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ExpressionConstants;
import calrira.functions.FourArgMethod;

/**
 * graphics.backgroundColor[r, g, b, a]: the colour behind the whole
 * drawing, with the given channels and opacity, each from 0 to 1.
 */
class BackgroundColorArgb extends FourArgMethod {

   BackgroundColorArgb(Graphics.GraphicsFunctions functions, boolean pure) {
      super(pure);
   }

   /**
    * Changes only the render options. Unlike color[r, g, b, a], nothing is appended, so where the
    * call sits among the drawing calls does not matter.
    */
   protected Expression doMethod(Environment env, Expression on, Expression r, Expression g,
                                 Expression b, Expression a) throws EvaluationException {
      ((Graphics) on).getRenderOptions().background = Graphics.createColorWithAlpha(env, r, g, b, a);
      return ExpressionConstants.VOID;
   }
}
