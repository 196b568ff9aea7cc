/*
 * Method that stores the colour of a color[...] result as the background in the calling graphics
 * object's render options, and returns void.
 */
package calrira.graphics;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ExpressionConstants;
import calrira.functions.OneArgMethod;

/**
 * graphics.backgroundColor[c]: the colour behind the whole drawing, a
 * colour that color[...] returned.
 */
class BackgroundColor extends OneArgMethod {

   BackgroundColor(Graphics.GraphicsFunctions functions, boolean pure) {
      super(pure);
   }

   protected Expression doMethod(Environment env, Expression on, Expression c) throws EvaluationException {
      // Only a ColorChange is accepted; any other value raises an ArgumentException before the
      // options are touched.
      if (!(c instanceof ColorChange))
         throw new ArgumentException("graphics.backgroundColor:  Argument to backgroundColor[x] must be a color.", this);
      ((Graphics) on).getRenderOptions().background = ((ColorChange) c).getColor();
      // AWTGraphicsView.setDrawable takes this background, inverting it first when invertGrays is
      // on.
      return ExpressionConstants.VOID;
   }
}
