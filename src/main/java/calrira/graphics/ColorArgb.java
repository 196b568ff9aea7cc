package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.functions.FourArgMethod;

/**
 * graphics.color[r, g, b, a]: draws what follows in the colour with the
 * given channels and opacity, each from 0 to 1, and returns the colour.
 */
class ColorArgb extends FourArgMethod {

   ColorArgb(Graphics.GraphicsFunctions functions, boolean pure) {
      super(pure);
   }

   protected Expression doMethod(Environment env, Expression on, Expression r, Expression g,
                                 Expression b, Expression a) throws EvaluationException {
      // The same object is appended and returned, so the result can also be passed to
      // backgroundColor[c].
      ColorChange c = ColorChange.create(Graphics.createColorWithAlpha(env, r, g, b, a));
      ((Graphics) on).appendChild(c);
      return c;
   }
}
