package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ExpressionConstants;
import calrira.functions.ThreeArgMethod;

/**
 * graphics.backgroundColor[r, g, b]: fills the background with the colour
 * of the given channels, each from 0 to 1.
 */
class BackgroundColorRgb extends ThreeArgMethod {

   BackgroundColorRgb(Graphics.GraphicsFunctions functions, boolean isStatic) {
      super(isStatic);
   }

   protected Expression doMethod(Environment env, Expression on, Expression r, Expression g,
                                 Expression b) throws EvaluationException {
      ((Graphics) on).appendChild(new ColorChange(Graphics.createColor(env, r, g, b), true));
      return ExpressionConstants.VOID;
   }
}
