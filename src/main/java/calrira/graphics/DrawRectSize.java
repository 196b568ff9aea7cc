/*
 * Implements a four-argument method on a Graphics object that adds a rectangle from its top-left
 * corner and its size. The four arguments are converted to units and passed unchanged to a
 * ClipRect with the flag false and the graphics' default unit, which is appended to the graphics.
 * Conformance and numeric failures become evaluation and argument errors.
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

class DrawRectSize extends FourArgMethod
{
	private final Graphics.GraphicsFunctions graphicsFunctions;

	DrawRectSize(Graphics.GraphicsFunctions graphicsFunctions, boolean pure)
	   throws ArgumentException, EvaluationConformanceException {
		super(pure);
		this.graphicsFunctions = graphicsFunctions;
	}

	protected Expression evaluateDrawRectSize(Environment env, Graphics g, Expression x, Expression y,
	   Expression width, Expression height) throws EvaluationException {
		try {
			Unit left = BuiltinFunctions.toUnit(x);
			Unit top = BuiltinFunctions.toUnit(y);
			Unit w = BuiltinFunctions.toUnit(width);
			Unit h = BuiltinFunctions.toUnit(height);

			// No width or height is derived here, unlike the center and sides forms.
			g.appendChild(new ClipRect(left, top, w, h, false, g.defaultUnit));
		} catch (ConformanceException e) {
			throw new EvaluationConformanceException("graphics.drawRectSize: Conformance Exception",
			   e, this, env);
		} catch (NumericException e) {
			throw new ArgumentException(e.toString(), this);
		}

		return ExpressionConstants.VOID;
	}

	protected Expression doMethod(Environment env, Expression on, Expression a1, Expression a2, Expression a3, Expression a4) throws EvaluationException {
		return evaluateDrawRectSize(env,
		   ((Graphics)on), a1, a2, a3, a4);
	}

}
