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

/**
 * Script method that adds a filled elliptical clip region to a Graphics, positioned by its center.
 */
class ClipEllipseCenter extends FourArgMethod
{
	private final Graphics.GraphicsFunctions graphicsFunctions;

	ClipEllipseCenter(Graphics.GraphicsFunctions graphicsFunctions, boolean pure)
	   throws ArgumentException, EvaluationConformanceException {
		super(pure);
		this.graphicsFunctions = graphicsFunctions;
	}

	/**
	 * All four arguments must convert to Units. Any conformance, numeric or conversion failure is
	 * rethrown as an evaluation or argument error, and nothing is added to g.
	 */
	protected Expression evaluateClipEllipseCenter(Environment env, Graphics g, Expression x, Expression y,
	   Expression width, Expression height) throws EvaluationException {
		try {
			Unit centerX = BuiltinFunctions.toUnit(x);
			Unit centerY = BuiltinFunctions.toUnit(y);
			Unit w = BuiltinFunctions.toUnit(width);
			Unit h = BuiltinFunctions.toUnit(height);

			// Calculate the left and top coordinates
			Unit halfWidth = UnitMath.half(w);
			Unit halfHeight = UnitMath.half(h);
			// The center is turned into the top-left corner here, because FilledEllipse takes a
			// corner plus a size, not a center.
			Unit left = UnitMath.subtract(centerX, halfWidth);
			Unit top = UnitMath.subtract(centerY, halfHeight);

			// The ellipse is built with the fill flag true and wrapped in a ClipExpression, so it acts
			// as a clip region and is not drawn as an outline.
			g.appendChild(new ClipExpression(new FilledEllipse(left, top, w, h, true, g.defaultUnit, env)));
		} catch (ConformanceException e) {
			throw new EvaluationConformanceException("graphics.clipEllipseCenter: Conformance Exception",
			   e, this, env);
		} catch (NumericException e) {
			throw new ArgumentException(e.toString(), this);
		}

		return ExpressionConstants.VOID;
	}

	/**
	 * The target object is cast to Graphics without a check; a1 to a4 are x, y, width and height,
	 * in that order.
	 */
	protected Expression doMethod(Environment env, Expression on, Expression a1, Expression a2, Expression a3, Expression a4) throws EvaluationException {
		return evaluateClipEllipseCenter(env,
		   ((Graphics)on), a1, a2, a3, a4);
	}

}
