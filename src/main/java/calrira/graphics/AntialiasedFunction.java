/*
 * Method that sets the antialiased flag in the calling graphics object's render options,
 * converting the argument with BooleanConverter, and returns void.
 */
package calrira.graphics;

import calrira.expr.BooleanConverter;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ExpressionConstants;
import calrira.functions.OneArgMethod;

/**
 * graphics.antialiased[flag]: whether edges are smoothed.
 */
class AntialiasedFunction extends OneArgMethod {

   AntialiasedFunction(Graphics.GraphicsFunctions functions, boolean pure) {
      super(pure);
   }

   /**
    * The options object is changed in place; AWTGraphicsView uses a graphics object's own options
    * when no others are given and reads this flag when it paints.
    */
   protected Expression doMethod(Environment env, Expression on, Expression flag) throws EvaluationException {
      ((Graphics) on).getRenderOptions().antialiased = BooleanConverter.toBoolean(env, flag);
      return ExpressionConstants.VOID;
   }
}
