package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ExpressionConstants;
import calrira.functions.BuiltinFunctions;
import calrira.functions.TwoArgMethod;

/**
 * graphics.font[name, size]: the font and size of the text that follows;
 * the size is in the drawing's coordinates.
 */
class FontSizeFunction extends TwoArgMethod {

   FontSizeFunction(Graphics.GraphicsFunctions functions, boolean pure) {
      super(pure);
   }

   protected Expression doMethod(Environment env, Expression on, Expression name, Expression size)
      throws EvaluationException {
      Graphics g = (Graphics) on;
      // If the size fails to convert, neither value changes. If the name fails, the new size is
      // already set.
      g.fontSize = BuiltinFunctions.toUnit(size);
      g.fontName = TextFunction.string(env, name);
      return ExpressionConstants.VOID;
   }
}
