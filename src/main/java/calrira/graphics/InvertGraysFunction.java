/*
 * Switches gray inversion on or off by writing a boolean, converted from the single argument,
 * straight into the render options of the graphics it is called on.
 */
package calrira.graphics;

import calrira.expr.BooleanConverter;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ExpressionConstants;
import calrira.functions.OneArgMethod;

/**
 * graphics.invertGrays[flag]: whether grays, black and white among them, are drawn inverted.
 */
class InvertGraysFunction extends OneArgMethod {

   InvertGraysFunction(Graphics.GraphicsFunctions functions, boolean pure) {
      super(pure);
   }

   /**
    * The receiver is cast to Graphics, so calling this on anything else fails with a
    * ClassCastException.
    */
   protected Expression doMethod(Environment env, Expression on, Expression flag) throws EvaluationException {
      ((Graphics) on).getRenderOptions().invertGrays = BooleanConverter.toBoolean(env, flag);
      return ExpressionConstants.VOID;
   }
}
