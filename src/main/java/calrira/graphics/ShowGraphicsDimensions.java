/*
 * Implements a two-argument method on a Graphics object that opens the default view of its
 * drawable at a requested width and height. Both arguments must convert to ints, and they are
 * boxed into a fresh GraphicsOptions whose unit is left unset here. The factory's view expression
 * is returned.
 */
package calrira.graphics;

import calrira.errors.NotAnIntegerException;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.CalriraSecurityException;
import calrira.functions.BuiltinFunctions;
import calrira.functions.TwoArgMethod;

class ShowGraphicsDimensions extends TwoArgMethod
{
	private final Graphics.GraphicsFunctions graphicsFunctions;

	ShowGraphicsDimensions(Graphics.GraphicsFunctions graphicsFunctions, boolean pure) throws CalriraSecurityException, ArgumentException {
		super(pure);
		this.graphicsFunctions = graphicsFunctions;
	}

	protected Expression evaluateShowGraphicsDimensions(Environment env, Graphics g, Expression w, Expression h)
			throws EvaluationException, SecurityException {
		int wi;
		int hi;

		try {
			wi = BuiltinFunctions.toInt(w);
			hi = BuiltinFunctions.toInt(h);
		} catch (NotAnIntegerException e) {
			// Either argument failing the integer conversion produces one message covering both,
			// so the message does not say which argument was wrong.
			throw new ArgumentException(
					"Arguments to graphics.show[width, height] " +
							"must both be dimensionless integers.", this);
		}

		GraphicsOptions go = new GraphicsOptions();

		go.width = new Integer(wi);
		go.height = new Integer(hi);

		return env.getGraphicsViewFactory().createDefaultView(
				g.getDrawable(), env, "Calrira graphics", go);
	}

	protected Expression doMethod(Environment env, Expression on, Expression a1, Expression a2) throws EvaluationException {
		return evaluateShowGraphicsDimensions(env, ((Graphics)on),
				a1, a2);
	}

}
