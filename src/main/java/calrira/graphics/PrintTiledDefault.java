/*
 * Implements a two-argument method on a Graphics object that prints its drawable through a
 * TilingPrinter view, given only two tile counts. Printing is checked first, and then both counts
 * are converted to ints for TilingOptions. A non-integer count becomes an ArgumentException naming
 * the two-argument form.
 */
package calrira.graphics;

import calrira.errors.NotAnIntegerException;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.CalriraSecurityException;
import calrira.expr.ExpressionConstants;
import calrira.functions.BuiltinFunctions;
import calrira.functions.TwoArgMethod;

class PrintTiledDefault extends TwoArgMethod
{
	private final Graphics.GraphicsFunctions graphicsFunctions;

	PrintTiledDefault(Graphics.GraphicsFunctions graphicsFunctions, boolean pure) throws CalriraSecurityException {
		super(pure);
		this.graphicsFunctions = graphicsFunctions;
	}

	protected Expression evaluatePrintTiledDefault(Environment env, Graphics g, Expression xExpr, Expression yExpr)
			throws EvaluationException, SecurityException {

		env.getSecurityHelper().checkPrint();

		try {
			// No unit is passed here, unlike the three-argument printTiled form, so the
			// two-argument TilingOptions constructor is used.
			TilingOptions to = new TilingOptions(BuiltinFunctions.toInt(xExpr),
					BuiltinFunctions.toInt(yExpr));
			env.getGraphicsViewFactory().createViewOfType(
					"TilingPrinter",
					 g.getDrawable(), env, "Print Job", to);
			return ExpressionConstants.VOID;
		} catch (NotAnIntegerException e) {
			throw new ArgumentException("graphics.printTiled[x, y]:  The tile counts must be integers.", this);
		}
	}

	protected Expression doMethod(Environment env, Expression on, Expression a1, Expression a2) throws EvaluationException {
		return evaluatePrintTiledDefault(env, ((Graphics)on), a1, a2);
	}

}
