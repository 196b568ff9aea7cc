/*
 * Appends a clip to a Graphics, taken as the bounding rectangle of another drawn object, so later
 * elements are drawn only inside that box.
 */
package calrira.graphics;

import calrira.errors.ConformanceException;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EvaluationConformanceException;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ExpressionConstants;
import calrira.expr.RenderableElement;
import calrira.functions.OneArgMethod;
import calrira.numeric.NumericException;

/**
 * graphics.clip[x]: clips what follows to the bounding box of another
 * graphics object or image.
 */
class ClipFunction extends OneArgMethod {

   ClipFunction(Graphics.GraphicsFunctions functions, boolean pure) {
      super(pure);
   }

   protected Expression doMethod(Environment env, Expression on, Expression object) throws EvaluationException {
      IntRectangle b = null;
      // Anything that is not renderable, has no drawable, or has null bounds is rejected with the
      // same message.
      if (object instanceof RenderableElement && ((RenderableElement) object).getDrawable() != null)
         b = ((RenderableElement) object).getDrawable().getBounds();
      if (b == null)
         throw new ArgumentException("graphics.clip:  Argument must be something drawn.", object);
      // The rectangle gets a null unit, so its corner and size stay exactly as the bounds give
      // them; a clip uses only the shape, so the filled flag has no effect here.
      try {
         ((Graphics) on).appendChild(new ClipExpression(new ClipRect(b.getLeft(), b.getTop(), b.getWidth(),
                                                                     b.getHeight(), true, null)));
      } catch (ConformanceException e) {
         throw new EvaluationConformanceException("graphics.clip: Conformance Exception", e, this, env);
      } catch (NumericException e) {
         throw new ArgumentException(e.toString(), this);
      }
      return ExpressionConstants.VOID;
   }
}
