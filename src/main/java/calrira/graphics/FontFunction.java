package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ExpressionConstants;
import calrira.functions.OneArgMethod;

/**
 * graphics.font[name]: the font of the text that follows, such as "Serif"
 * or "Monospaced".
 */
class FontFunction extends OneArgMethod {

   FontFunction(Graphics.GraphicsFunctions functions, boolean pure) {
      super(pure);
   }

   /**
    * Only the name changes and the size stays as it was. Only text added after this call uses the
    * new name.
    */
   protected Expression doMethod(Environment env, Expression on, Expression name) throws EvaluationException {
      ((Graphics) on).fontName = TextFunction.string(env, name);
      return ExpressionConstants.VOID;
   }
}
