/*
 * Implements a one-argument method on a Graphics object. The method takes an already-built
 * ColorChange expression, appends it to the graphics as a child, and returns that same expression.
 * Any other argument type is rejected with an ArgumentException.
 */
package calrira.graphics;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.functions.OneArgMethod;

class ColorIndex extends OneArgMethod
{
	private final Graphics.GraphicsFunctions graphicsFunctions;

	ColorIndex(Graphics.GraphicsFunctions graphicsFunctions, boolean pure) throws ArgumentException {
		super(pure);
		this.graphicsFunctions = graphicsFunctions;
	}

	protected Expression evaluateColorIndex(Environment env, Graphics g, Expression colExpr) throws EvaluationException {
		if (! (colExpr instanceof ColorChange))
			throw new ArgumentException("graphics.color:  Argument to color[x] must be a ColorChangeExpression.", this);
		// The cast cannot fail, because the instanceof check above rejects every other type,
		// including null.
		g.appendChild((ColorChange) colExpr);
		return colExpr;
	}

	protected Expression doMethod(Environment env, Expression on, Expression a1) throws EvaluationException {
		return evaluateColorIndex(env,
		   ((Graphics)on), a1);
	}

}
