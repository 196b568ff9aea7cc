/*
 * Implements a three-argument method on a Graphics object. It builds a color from three components
 * through Graphics.createColor, wraps it in a ColorChange, appends that to the graphics and
 * returns it.
 */
package calrira.graphics;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.functions.ThreeArgMethod;

class ColorRgb extends ThreeArgMethod
{
	private final Graphics.GraphicsFunctions graphicsFunctions;

	ColorRgb(Graphics.GraphicsFunctions graphicsFunctions, boolean pure) throws ArgumentException {
		super(pure);
		this.graphicsFunctions = graphicsFunctions;
	}

	protected Expression evaluateColorRgb(Environment env, Graphics g, Expression a1, Expression a2,
										  Expression a3) throws EvaluationException {
		try {
			ColorChange c = ColorChange.create(Graphics.createColor(env, a1, a2, a3));
			g.appendChild(c);
			return c;
		} catch (ArgumentException e) {
			throw new ArgumentException("graphics.color:  Invalid color.  Value must be between 0.0 and 1.0 inclusive.", this);
		}
	}

	protected Expression doMethod(Environment env, Expression on, Expression a1, Expression a2, Expression a3) throws EvaluationException {
		return evaluateColorRgb(env,
				((Graphics)on), a1, a2, a3);
	}

}
