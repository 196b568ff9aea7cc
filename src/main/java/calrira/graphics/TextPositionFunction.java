package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.functions.FourArgMethod;

/**
 * graphics.text[text, x, y, position]: writes the text on the given side of
 * (x, y): "top", "bottom", "left", "right", a pair such as "top left", or
 * "center".
 */
class TextPositionFunction extends FourArgMethod {

   TextPositionFunction(Graphics.GraphicsFunctions functions, boolean pure) {
      super(pure);
   }

   protected Expression doMethod(Environment env, Expression on, Expression text, Expression x,
                                 Expression y, Expression position) throws EvaluationException {
      // Passes null for the size and for the last argument, which this form of the call does not
      // take.
      return TextFunction.text(this, env, (Graphics) on, text, x, y, position, null, null);
   }
}
