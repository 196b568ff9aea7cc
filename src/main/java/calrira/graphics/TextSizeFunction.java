package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.functions.FiveArgMethod;

/**
 * graphics.text[text, x, y, position, size]: writes the text with the given
 * font size, in the drawing's coordinates.
 */
class TextSizeFunction extends FiveArgMethod {

   TextSizeFunction(Graphics.GraphicsFunctions functions, boolean pure) {
      super(pure);
   }

   protected Expression doMethod(Environment env, Expression on, Expression text, Expression x,
                                 Expression y, Expression position, Expression size)
      throws EvaluationException {
      // Same as the position form, plus the size; the last argument stays null in this
      // five-argument form.
      return TextFunction.text(this, env, (Graphics) on, text, x, y, position, size, null);
   }
}
