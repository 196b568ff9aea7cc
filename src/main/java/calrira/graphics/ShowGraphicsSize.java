/*
 * Implements a one-argument method on a Graphics object that opens the default view of its
 * drawable, taking a unit from the argument. Only the unit field of a fresh GraphicsOptions is
 * set, so width and height keep whatever that class gives them. The factory's view expression is
 * returned.
 */
package calrira.graphics;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.CalriraSecurityException;
import calrira.functions.BuiltinFunctions;
import calrira.functions.OneArgMethod;
import calrira.units.Unit;

class ShowGraphicsSize extends OneArgMethod
{
	private final Graphics.GraphicsFunctions graphicsFunctions;

	ShowGraphicsSize(Graphics.GraphicsFunctions graphicsFunctions, boolean pure) throws CalriraSecurityException, ArgumentException {
		super(pure);
		this.graphicsFunctions = graphicsFunctions;
	}

	protected Expression evaluateShowGraphicsSize(Environment env, Graphics g, Expression uExpr)
	  throws EvaluationException, SecurityException {
		// Conversion failures are not caught here and propagate from toUnit unchanged.
		Unit u = BuiltinFunctions.toUnit(uExpr);

		GraphicsOptions go = new GraphicsOptions();

		go.unit = u;

		return env.getGraphicsViewFactory().createDefaultView(
				g.getDrawable(), env, "Calrira graphics", go);
	}

	protected Expression doMethod(Environment env, Expression current, Expression unit) throws EvaluationException {
		return evaluateShowGraphicsSize(env, (Graphics) current, unit);
	}

}
