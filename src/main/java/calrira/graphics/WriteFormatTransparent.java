package calrira.graphics;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ExpressionConstants;
import calrira.expr.StringValue;
import calrira.functions.FourArgMethod;
import calrira.functions.FunctionBase;

import java.io.File;
import java.io.OutputStream;

/**
 * graphics.writeFormatTransparent[filename, format, width, height] (also
 * registered as writeTransparent with four arguments): writes the drawing
 * in the format with a transparent background; "-" writes to standard
 * output.
 */
class WriteFormatTransparent extends FourArgMethod {

   WriteFormatTransparent(Graphics.GraphicsFunctions functions, boolean pure) {
      super(pure);
   }

   protected Expression doMethod(Environment env, Expression on, Expression file, Expression format,
                                 Expression w, Expression h) throws EvaluationException {
      // Always transparent; no unit, so the drawing is scaled to fit.
      return write(this, env, (Graphics) on, file, format, w, h, null, true);
   }

   /**
    * Renders g into the named file, or standard output for "-".  A null
    * format is taken from the file name's extension; a null unit scales the
    * drawing to fit.
    */
   static Expression write(FunctionBase fn, Environment env, Graphics g, Expression fileExpr,
                           Expression formatExpr, Expression w, Expression h, Expression unit,
                           boolean transparent) throws EvaluationException {
      if (!(fileExpr instanceof StringValue))
         throw new ArgumentException("graphics." + fn.getName() + ":  First argument must be a filename.", fn);
      String filename = ((StringValue) fileExpr).getString();
      String format = null;
      if (formatExpr != null) {
         if (!(formatExpr instanceof StringValue))
            throw new ArgumentException("graphics." + fn.getName() + ":  The format must be a string.", fn);
         format = ((StringValue) formatExpr).getString();
      }
      Object output;
      if (filename.equals("-")) {
         // Standard output has no file extension to give a format, so the format must be named.
         if (format == null)
            throw new ArgumentException("graphics." + fn.getName() + ":  Filename \"-\" needs a format; " +
                                        "use writeFormat or writeFormatTransparent.", fn);
         OutputStream s = env.getOutputManager().getRawOutputStream();
         // The environment's raw stream is used when there is one, so output lands where the
         // window sends it; otherwise System.out.
         output = s != null ? s : System.out;
      } else {
         File f = new File(filename);
         // The file is checked for writing before any rendering starts.
         env.getSecurityHelper().checkWrite(f);
         output = f;
      }
      // The output is either a File or an OutputStream; the ImageRenderer receives it through
      // RendererParams.
      env.getGraphicsViewFactory().createViewOfType("ImageRenderer", g.getDrawable(), env, "Calrira graphics",
         new RendererParams(output, format, w, h, unit, transparent, g.getRenderOptions(), env));
      return ExpressionConstants.VOID;
   }
}
