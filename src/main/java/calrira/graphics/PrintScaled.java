/*
 * Implements a no-argument method on a Graphics object that prints its drawable. After the
 * environment's security helper approves printing, the view factory is asked for a
 * ScalingTranslatingPrinter view with default PrintOptions and a fixed job title. The method then
 * returns void.
 */
package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.CalriraSecurityException;
import calrira.expr.ExpressionConstants;
import calrira.functions.NoArgMethod;

class PrintScaled extends NoArgMethod
{
	private final Graphics.GraphicsFunctions graphicsFunctions;

	PrintScaled(Graphics.GraphicsFunctions graphicsFunctions, boolean pure) throws CalriraSecurityException {
		super(pure);
		this.graphicsFunctions = graphicsFunctions;
	}

	protected Expression evaluatePrintScaled(Environment env, Graphics g)
			throws EvaluationException, SecurityException {

		// The check comes first, so no print view is created when printing is refused.
		env.getSecurityHelper().checkPrint();

		PrintOptions popt = new PrintOptions();
		env.getGraphicsViewFactory().createViewOfType(
				"ScalingTranslatingPrinter",
				g.getDrawable(), env, "Print Job", popt);
		return ExpressionConstants.VOID;
	}

	protected Expression doMethod(Environment env, Object current) throws EvaluationException {
		return evaluatePrintScaled(env, (Graphics) current);
	}

}
