package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.functions.SixArgMethod;

/**
 * graphics.text[text, x, y, position, size, fontName]: writes the text in
 * the named font at the given size.
 */
class TextFontFunction extends SixArgMethod {

   TextFontFunction(Graphics.GraphicsFunctions functions, boolean pure) {
      super(pure);
   }

   protected Expression doMethod(Environment env, Expression on, Expression text, Expression x,
                                 Expression y, Expression position, Expression size,
                                 Expression fontName) throws EvaluationException {
      // Every argument is given, so nothing falls back to the drawing's font, size or centring.
      return TextFunction.text(this, env, (Graphics) on, text, x, y, position, size, fontName);
   }
}
