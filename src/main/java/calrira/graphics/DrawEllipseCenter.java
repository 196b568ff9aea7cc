/*
 * Implements a four-argument method on a Graphics object that adds an ellipse given by its center
 * and its full width and height. doMethod casts the target to Graphics and hands off to
 * evaluateDrawEllipseCenter. That method converts the four arguments to units, shifts the center
 * back to the top-left corner, and appends a FilledEllipse with the flag false in the graphics'
 * default unit. Conformance and numeric failures are rethrown as evaluation and argument errors
 * tied to this method.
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

class DrawEllipseCenter extends FourArgMethod
{
	private final Graphics.GraphicsFunctions graphicsFunctions;

	DrawEllipseCenter(Graphics.GraphicsFunctions graphicsFunctions, boolean pure)
	   throws ArgumentException, EvaluationConformanceException {
		super(pure);
		this.graphicsFunctions = graphicsFunctions;
	}

	protected Expression evaluateDrawEllipseCenter(Environment env, Graphics g, Expression x, Expression y,
	   Expression width, Expression height) throws EvaluationException {
		try {
			Unit centerX = BuiltinFunctions.toUnit(x);
			Unit centerY = BuiltinFunctions.toUnit(y);
			Unit w = BuiltinFunctions.toUnit(width);
			Unit h = BuiltinFunctions.toUnit(height);

			// Calculate the left and top coordinates
			Unit halfWidth = UnitMath.half(w);
			Unit halfHeight = UnitMath.half(h);
			// Example: center x 10 with width 4 gives half width 2 and left 8; top is found the
			// same way from y and height.
			Unit left = UnitMath.subtract(centerX, halfWidth);
			Unit top = UnitMath.subtract(centerY, halfHeight);

			// The size is kept as given. This matches clipEllipseCenter except that the flag is
			// false and no ClipExpression wrapper is used.
			g.appendChild(new FilledEllipse(left, top, w, h, false, g.defaultUnit, env));
		} catch (ConformanceException e) {
			// A ConformanceException from the unit arithmetic or the ellipse construction is
			// rethrown with this method and environment attached.
			throw new EvaluationConformanceException("graphics.drawEllipseCenter: Conformance Exception",
			   e, this, env);
		} catch (NumericException e) {
			throw new ArgumentException(e.toString(), this);
		}

		return ExpressionConstants.VOID;
	}

	protected Expression doMethod(Environment env, Expression on, Expression a1, Expression a2, Expression a3, Expression a4) throws EvaluationException {
		// The target is cast without a check, so this method must only be invoked on Graphics
		// objects.
		return evaluateDrawEllipseCenter(env,
		   ((Graphics)on), a1, a2, a3, a4);
	}

}
