/*
 * Method that appends a renderable element to the graphics object it is called on, placing it
 * between a state-saving element and a state-restoring element.
 */
package calrira.graphics;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ExpressionConstants;
import calrira.expr.RenderableElement;
import calrira.functions.OneArgMethod;

/**
 * graphics.add[x]: adds another graphics object or image as it is.  Its own
 * transforms and clips end with it.
 */
class AddFunction extends OneArgMethod {

   AddFunction(Graphics.GraphicsFunctions functions, boolean pure) {
      super(pure);
   }

   protected Expression doMethod(Environment env, Expression on, Expression object) throws EvaluationException {
      // Any non-renderable value is rejected before anything is appended, so on failure the
      // graphics object is left unchanged.
      if (!(object instanceof RenderableElement))
         throw new ArgumentException("Invalid object type passed to graphics.add.  Type was " +
                                     object.getTypeName(), object);
      Graphics g = (Graphics) on;
      // The three appends must stay in this order, with the object between the two state elements.
      g.appendChild(RenderOp.SAVE_STATE);
      g.appendChild(object);
      g.appendChild(Operation.RESTORE_STATE);
      return ExpressionConstants.VOID;
   }
}
