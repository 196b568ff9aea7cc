package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.functions.FourArgMethod;

/**
 * graphics.write[filename, width, height, unit]: writes the drawing with
 * plain numbers taken in the unit, in the format of the file's extension.
 */
class WriteFileUnit extends FourArgMethod {

   WriteFileUnit(Graphics.GraphicsFunctions functions, boolean pure) {
      super(pure);
   }

   protected Expression doMethod(Environment env, Expression on, Expression file, Expression w,
                                 Expression h, Expression unit) throws EvaluationException {
      // No format, so it comes from the extension; not transparent; the unit sets the scale in
      // place of fitting.
      return WriteFormatTransparent.write(this, env, (Graphics) on, file, null, w, h, unit, false);
   }
}
