package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ExpressionConstants;
import calrira.functions.ThreeArgMethod;

/**
 * graphics.backgroundColor[r, g, b]: the colour behind the whole drawing,
 * with the given channels, each from 0 to 1.
 */
class BackgroundColorRgb extends ThreeArgMethod {

   BackgroundColorRgb(Graphics.GraphicsFunctions functions, boolean pure) {
      super(pure);
   }

   /**
    * The three-channel form: createColor chooses the opacity. Nothing is appended, so where the
    * call sits among drawing calls does not matter.
    */
   protected Expression doMethod(Environment env, Expression on, Expression r, Expression g,
                                 Expression b) throws EvaluationException {
      ((Graphics) on).getRenderOptions().background = Graphics.createColor(env, r, g, b);
      return ExpressionConstants.VOID;
   }
}
