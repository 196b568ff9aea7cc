/*
 * Implements a four-argument method on a Graphics object that adds an ellipse from its top-left
 * corner and its size. Unlike the center and sides forms, it does no arithmetic: the four
 * arguments are converted to units and passed straight to a FilledEllipse with the flag false and
 * the graphics' default unit. Conformance and numeric failures become evaluation and argument
 * errors.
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

class DrawEllipseSize extends FourArgMethod
{
	private final Graphics.GraphicsFunctions graphicsFunctions;

	DrawEllipseSize(Graphics.GraphicsFunctions graphicsFunctions, boolean pure)
	   throws ArgumentException, EvaluationConformanceException {
		super(pure);
		this.graphicsFunctions = graphicsFunctions;
	}

	protected Expression evaluateDrawEllipseSize(Environment env, Graphics g, Expression x, Expression y,
	   Expression width, Expression height) throws EvaluationException {
		try {
			Unit left = BuiltinFunctions.toUnit(x);
			Unit top = BuiltinFunctions.toUnit(y);
			Unit w = BuiltinFunctions.toUnit(width);
			Unit h = BuiltinFunctions.toUnit(height);

			// The flag is false here, as in the other draw ellipse methods; the clip ellipse
			// method passes true to the same constructor.
			g.appendChild(new FilledEllipse(left, top, w, h, false, g.defaultUnit, env));
		} catch (ConformanceException e) {
			throw new EvaluationConformanceException("graphics.drawEllipseSize: Conformance Exception",
			   e, this, env);
		} catch (NumericException e) {
			throw new ArgumentException(e.toString(), this);
		}

		return ExpressionConstants.VOID;
	}

	protected Expression doMethod(Environment env, Expression on, Expression a1, Expression a2, Expression a3, Expression a4) throws EvaluationException {
		return evaluateDrawEllipseSize(env,
		   ((Graphics)on), a1, a2, a3, a4);
	}

}
