package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.functions.ThreeArgMethod;

/**
 * graphics.writeTransparent[filename, width, height]: writes the drawing
 * with a transparent background, in the format of the file's extension.
 */
class WriteTransparent extends ThreeArgMethod {

   WriteTransparent(Graphics.GraphicsFunctions functions, boolean pure) {
      super(pure);
   }

   protected Expression doMethod(Environment env, Expression on, Expression file, Expression w,
                                 Expression h) throws EvaluationException {
      // Same as writeFormatTransparent with no format, so the format comes from the file's
      // extension.
      return WriteFormatTransparent.write(this, env, (Graphics) on, file, null, w, h, null, true);
   }
}
