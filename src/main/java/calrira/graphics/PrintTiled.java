/*
 * Implements a three-argument method on a Graphics object that prints its drawable through a
 * TilingPrinter view, using two tile counts and a unit. After the print permission check, the unit
 * and the two counts are converted and placed together in TilingOptions. A non-integer count is
 * reported as an ArgumentException that names the three-argument form.
 */
package calrira.graphics;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.CalriraSecurityException;
import calrira.expr.ExpressionConstants;
import calrira.errors.NotAnIntegerException;
import calrira.functions.BuiltinFunctions;
import calrira.functions.ThreeArgMethod;
import calrira.units.Unit;

class PrintTiled extends ThreeArgMethod
{
	private final Graphics.GraphicsFunctions graphicsFunctions;

	PrintTiled(Graphics.GraphicsFunctions graphicsFunctions, boolean pure) throws ArgumentException, CalriraSecurityException {
		super(pure);
		this.graphicsFunctions = graphicsFunctions;
	}

	protected Expression evaluatePrintTiled(Environment env, Graphics g, Expression xExpr, Expression yExpr,
			Expression uExpr)
			throws EvaluationException, SecurityException {

		env.getSecurityHelper().checkPrint();

		Unit u;
		try {
			// The unit is converted before the counts, and only NotAnIntegerException is caught
			// below, so other conversion errors propagate unchanged.
			u = BuiltinFunctions.toUnit(uExpr);

			TilingOptions to = new TilingOptions(BuiltinFunctions.toInt(xExpr),
					BuiltinFunctions.toInt(yExpr), u);
			env.getGraphicsViewFactory().createViewOfType(
					"TilingPrinter",
					 g.getDrawable(), env, "Print Job", to);
			return ExpressionConstants.VOID;
		} catch (NotAnIntegerException e) {
			throw new ArgumentException("graphics.printTiled[x, y, unit]:  The tile counts must be integers.", this);
		}
	}

	protected Expression doMethod(Environment env, Expression on, Expression a1, Expression a2, Expression a3) throws EvaluationException {
		return evaluatePrintTiled(env, ((Graphics)on), a1, a2, a3);
	}

}
