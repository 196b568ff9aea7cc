/*
 * Implements a four-argument method on a Graphics object that adds an ellipse bounded by left,
 * top, right and bottom edges. The edges are converted to units, and the width and height are
 * taken as right minus left and bottom minus top. A FilledEllipse with the flag false is then
 * appended in the graphics' default unit. Unit conformance and numeric failures are rethrown as
 * evaluation and argument errors.
 */
package calrira.graphics;

import calrira.numeric.NumericException;
import calrira.errors.ConformanceException;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ExpressionConstants;
import calrira.expr.EvaluationConformanceException;
import calrira.functions.BuiltinFunctions;
import calrira.functions.FourArgMethod;
import calrira.units.Unit;
import calrira.units.UnitMath;

class DrawEllipseSides extends FourArgMethod
{
	private final Graphics.GraphicsFunctions graphicsFunctions;

	DrawEllipseSides(Graphics.GraphicsFunctions graphicsFunctions, boolean pure)
	   throws ArgumentException, EvaluationConformanceException {
		super(pure);
		this.graphicsFunctions = graphicsFunctions;
	}

	protected Expression evaluateDrawEllipseSides(Environment env, Graphics g, Expression left, Expression top,
	   Expression right, Expression bottom) throws EvaluationException {
		try {
			Unit left2 = BuiltinFunctions.toUnit(left);
			Unit right2 = BuiltinFunctions.toUnit(right);
			Unit top2 = BuiltinFunctions.toUnit(top);
			Unit bottom2 = BuiltinFunctions.toUnit(bottom);

			// Calculate the width and height
			Unit width2 = UnitMath.subtract(right2, left2);
			// Example: left 2 and right 10 give width 8, and top 1 and bottom 5 give height 4. No
			// ordering of the edges is checked, so right less than left yields a negative width.
			Unit height2 = UnitMath.subtract(bottom2, top2);

			g.appendChild(new FilledEllipse(left2, top2, width2, height2, false, g.defaultUnit, env));
		} catch (ConformanceException e) {
			throw new EvaluationConformanceException("graphics.drawEllipseSides: Conformance Exception",
			   e, this, env);
		} catch (NumericException e) {
			throw new ArgumentException(e.toString(), this);
		}

		return ExpressionConstants.VOID;
	}

	protected Expression doMethod(Environment env, Expression on, Expression a1, Expression a2, Expression a3, Expression a4) throws EvaluationException {
		return evaluateDrawEllipseSides(env,
		   ((Graphics)on), a1, a2, a3, a4);
	}

}
