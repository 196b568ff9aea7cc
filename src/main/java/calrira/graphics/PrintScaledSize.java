/*
 * Implements a one-argument method on a Graphics object that prints its drawable through a
 * ScalingTranslatingPrinter view. The argument is converted to a unit and placed in the
 * PrintOptions. Print permission is checked before the argument is converted or any view is
 * created.
 */
package calrira.graphics;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.CalriraSecurityException;
import calrira.expr.ExpressionConstants;
import calrira.functions.BuiltinFunctions;
import calrira.functions.OneArgMethod;
import calrira.units.Unit;

class PrintScaledSize extends OneArgMethod
{
	private final Graphics.GraphicsFunctions graphicsFunctions;

	PrintScaledSize(Graphics.GraphicsFunctions graphicsFunctions, boolean pure) throws ArgumentException, CalriraSecurityException {
		super(pure);
		this.graphicsFunctions = graphicsFunctions;
	}

	protected Expression evaluatePrintScaledSize(Environment env, Graphics g, Expression uExpr)
	    throws EvaluationException, SecurityException {

		env.getSecurityHelper().checkPrint();

		Unit u;
		// No exception is caught here, so a failed unit conversion reaches the caller exactly as
		// toUnit throws it.
		u = BuiltinFunctions.toUnit(uExpr);
		PrintOptions popt = new PrintOptions(u);
		env.getGraphicsViewFactory().createViewOfType(
				"ScalingTranslatingPrinter",
				 g.getDrawable(), env, "Print Job", popt);
		return ExpressionConstants.VOID;
	}

	protected Expression doMethod(Environment env, Expression on, Expression a1) throws EvaluationException {
		return evaluatePrintScaledSize(env, ((Graphics)on), a1);
	}

}
