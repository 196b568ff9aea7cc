/*
 * Implements a three-argument method on a Graphics object that opens the default view of its
 * drawable with a width, a height and a unit. The two sizes are converted to ints and the third
 * argument to a unit. All three are stored in a fresh GraphicsOptions passed to the view factory,
 * whose result is returned.
 */
package calrira.graphics;

import calrira.errors.NotAnIntegerException;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.CalriraSecurityException;
import calrira.functions.BuiltinFunctions;
import calrira.functions.ThreeArgMethod;
import calrira.units.Unit;

class ShowGraphicsDimensionsUnit extends ThreeArgMethod
{
	private final Graphics.GraphicsFunctions graphicsFunctions;

	ShowGraphicsDimensionsUnit(Graphics.GraphicsFunctions graphicsFunctions, boolean pure) throws CalriraSecurityException, ArgumentException {
		super(pure);
		this.graphicsFunctions = graphicsFunctions;
	}

	protected Expression evaluateShowGraphicsDimensionsUnit(Environment env,
	   Graphics g, Expression w, Expression h, Expression unit)
	   throws EvaluationException, SecurityException {
		int wi;
		int hi;
		Unit u;

		try {
			wi = BuiltinFunctions.toInt(w);
			hi = BuiltinFunctions.toInt(h);
			// The unit is converted inside the same try, but only NotAnIntegerException is caught.
			// A bad unit argument therefore propagates as toUnit throws it, not with the integer
			// message.
			u = BuiltinFunctions.toUnit(unit);
		} catch (NotAnIntegerException e) {
			throw new ArgumentException(
					"Arguments to graphics.show[width, height] " +
							"must both be dimensionless integers.", this);
		}

		GraphicsOptions go = new GraphicsOptions();

		go.width = new Integer(wi);
		go.height = new Integer(hi);
		// All three option fields are set here, whereas the size-only and unit-only forms each
		// leave some unset.
		go.unit = u;

		return env.getGraphicsViewFactory().createDefaultView(
				g.getDrawable(), env, "Calrira graphics", go);
	}

	protected Expression doMethod(Environment env, Expression on, Expression a1, Expression a2, Expression a3) throws EvaluationException {
		return evaluateShowGraphicsDimensionsUnit(env, ((Graphics)on),
		   a1, a2, a3);
	}

}
