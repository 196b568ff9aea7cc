/*
 * Renders the receiving graphics into a new image of the given width and height, and returns that
 * image wrapped as an ImageExpression.
 */
package calrira.graphics;

import calrira.errors.NotAnIntegerException;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.functions.BuiltinFunctions;
import calrira.functions.TwoArgMethod;

/**
 * graphics.toImage[width, height]: the drawing rendered into a new image of
 * that many pixels.
 */
class ToImageFunction extends TwoArgMethod {

   ToImageFunction(Graphics.GraphicsFunctions functions, boolean pure) {
      super(pure);
   }

   protected Expression doMethod(Environment env, Expression on, Expression w, Expression h)
      throws EvaluationException {
      // No output or format is given and transparent is false, so the background is not left
      // transparent; the unit and render options stay null, which scales the drawing to fit.
      RendererParams params = new RendererParams(null, null, BuiltinFunctions.toUnit(w),
                                                 BuiltinFunctions.toUnit(h), false);
      try {
         return new ImageExpression(GraphicsUtils.renderToImage((Graphics) on, params, "graphics", env));
      } catch (NotAnIntegerException e) {
         // Sizes that are not whole numbers arrive as a NotAnIntegerException and become an
         // argument error that names the expected call.
         throw new ArgumentException("graphics.toImage[width, height]:  The width and height must be integers.", this);
      }
   }
}
