/*
 * Adds a Text element placed against what the Graphics already covers: the position string picks
 * edges of the current bounds, and the size defaults to a twentieth of the larger of their width
 * and height. Unit and numeric errors are rethrown as evaluation errors.
 */
package calrira.graphics;

import calrira.errors.ConformanceException;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EvaluationConformanceException;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ExpressionConstants;
import calrira.expr.UndefinedValue;
import calrira.functions.BuiltinFunctions;
import calrira.functions.ThreeArgMethod;
import calrira.numeric.NumericException;
import calrira.units.Unit;
import calrira.units.UnitFactory;
import calrira.units.UnitMath;

/**
 * graphics.caption[text, position, size]: writes the text outside the
 * middle of a side of what has been drawn so far: "bottom" (the default),
 * "top", "left" or "right".  Without a size the text is a twentieth of the
 * drawing's larger side.
 */
class CaptionFunction extends ThreeArgMethod {

   CaptionFunction(Graphics.GraphicsFunctions functions, boolean pure) {
      super(pure);
   }

   protected Expression doMethod(Environment env, Expression on, Expression text, Expression position,
                                 Expression size) throws EvaluationException {
      Graphics g = (Graphics) on;
      IntRectangle b = g.getBounds();
      // Without bounds there is no edge to place the text against.
      if (b == null)
         throw new ArgumentException("graphics.caption:  There is nothing drawn to caption.", this);
      // Positions are matched by substring, so "top left" uses both the top and the left edge, and
      // "left" is checked before "right"; an axis whose edges are not named gets the midpoint on
      // that axis.
      String pos = TextFunction.string(env, position).toLowerCase();
      try {
         Unit x = pos.indexOf("left") >= 0 ? b.getLeft() : pos.indexOf("right") >= 0 ? b.getRight()
            : UnitMath.average(b.getLeft(), b.getRight());
         Unit y = pos.indexOf("top") >= 0 ? b.getTop() : pos.indexOf("bottom") >= 0 ? b.getBottom()
            : UnitMath.average(b.getTop(), b.getBottom());
         // Example: bounds 400 wide and 300 high give a size of 400 / 20 = 20.
         Unit s = size == UndefinedValue.UNDEFINED
            ? UnitMath.divide(UnitMath.maximum(b.getWidth(), b.getHeight()), UnitFactory.fromInt(20))
            : BuiltinFunctions.toUnit(size);
         g.appendChild(new Text(TextFunction.string(env, text), x, y, pos, s, g.fontName, g.defaultUnit));
      } catch (ConformanceException e) {
         throw new EvaluationConformanceException("graphics.caption: Conformance Exception", e, this, env);
      } catch (NumericException e) {
         throw new ArgumentException(e.toString(), this);
      }
      return ExpressionConstants.VOID;
   }
}
