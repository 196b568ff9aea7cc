/*
 * Converts a centre and size into the corner form ClipRect takes and appends that filled rectangle
 * to the Graphics, with plain numbers taken in the drawing's default unit.
 */
package calrira.graphics;

import calrira.errors.ConformanceException;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EvaluationConformanceException;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ExpressionConstants;
import calrira.functions.BuiltinFunctions;
import calrira.functions.FourArgMethod;
import calrira.numeric.NumericException;
import calrira.units.Unit;
import calrira.units.UnitMath;

/**
 * graphics.fillRectCenter[cx, cy, width, height]: a filled rectangle given
 * by its centre and size, in the default unit.
 */
class FillRectCenterFunction extends FourArgMethod {

   FillRectCenterFunction(Graphics.GraphicsFunctions functions, boolean pure) {
      super(pure);
   }

   protected Expression doMethod(Environment env, Expression on, Expression x, Expression y,
                                 Expression w, Expression h) throws EvaluationException {
      Graphics g = (Graphics) on;
      try {
         Unit uw = BuiltinFunctions.toUnit(w);
         Unit uh = BuiltinFunctions.toUnit(h);
         // The corner is the centre minus half the size: centre (10, 6) with width 4 and height 2
         // gives corner (8, 5). The subtraction works on the raw values, before ClipRect applies
         // the default unit to plain numbers, so centre and size are combined in whatever units
         // they were given.
         g.appendChild(new ClipRect(UnitMath.subtract(BuiltinFunctions.toUnit(x), UnitMath.half(uw)),
                                    UnitMath.subtract(BuiltinFunctions.toUnit(y), UnitMath.half(uh)),
                                    uw, uh, true, g.defaultUnit));
      } catch (ConformanceException e) {
         throw new EvaluationConformanceException("graphics.fillRectCenter: Conformance Exception", e, this, env);
      } catch (NumericException e) {
         throw new ArgumentException(e.toString(), this);
      }
      return ExpressionConstants.VOID;
   }
}
