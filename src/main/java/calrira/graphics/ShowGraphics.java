/*
 * Implements a no-argument method on a Graphics object that opens the default view of its
 * drawable, with a fixed title and null options. It returns whatever expression the view factory
 * produces.
 */
package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.CalriraSecurityException;
import calrira.functions.NoArgMethod;

class ShowGraphics extends NoArgMethod
{
	private final Graphics.GraphicsFunctions graphicsFunctions;

	ShowGraphics(Graphics.GraphicsFunctions graphicsFunctions, boolean pure) throws CalriraSecurityException {
		super(pure);
		this.graphicsFunctions = graphicsFunctions;
	}

	protected Expression createGraphicsView(Environment env, Graphics g)
			throws EvaluationException, SecurityException {

		// Unlike the print and write methods, no security check is made before the view is
		// created.
		return env.getGraphicsViewFactory().createDefaultView(
				g.getDrawable(), env, "Calrira graphics", null);
	}

	protected Expression doMethod(Environment env, Object current) throws EvaluationException {
		return createGraphicsView(env, (Graphics) current);
	}

}
