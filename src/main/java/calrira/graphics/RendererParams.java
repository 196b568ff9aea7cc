package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.functions.BuiltinFunctions;
import calrira.units.Unit;

/**
 * What the image renderer draws into: a File, an OutputStream or a
 * BufferedImage, the format to write, the size in pixels and whether the
 * background is left transparent.
 */
public class RendererParams {

   public Object output;
   public String format;
   public Unit width, height;
   /** What a plain number in the drawing means; null scales the drawing to fit. */
   public Unit unit;
   public boolean transparent;
   /** The drawing's rendering switches, or null for the drawable's own. */
   public GraphicsOptions renderOptions;

   /** The width, height and unit (which may be null) are given as expressions. */
   public RendererParams(Object output, String format, Expression width, Expression height,
                         Expression unit, boolean transparent, GraphicsOptions renderOptions,
                         Environment env) throws EvaluationException {
      // The width and height are converted here. The unit is left to the next step because it may
      // be absent.
      this(output, format, BuiltinFunctions.toUnit(width), BuiltinFunctions.toUnit(height),
           transparent);
      // With no unit expression the unit stays null, which scales the drawing to fit.
      if (unit != null)
         this.unit = BuiltinFunctions.toUnit(unit);
      this.renderOptions = renderOptions;
   }

   public RendererParams(Object output, String format, Unit width, Unit height,
                         boolean transparent) {
      this.output = output;
      this.format = format;
      this.width = width;
      this.height = height;
      this.transparent = transparent;
   }
}
