/*
 * Adds an elliptical clip given by its left, top, right and bottom edges: doMethod treats its
 * first argument as the Graphics target, and clipEllipseSides turns the far edges into a size and
 * appends the ellipse, wrapped in a ClipExpression, to that target.
 */
package calrira.graphics;

import calrira.errors.ConformanceException;
import calrira.expr.ArgumentException;
import calrira.expr.EvaluationConformanceException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.ExpressionConstants;
import calrira.expr.Expression;
import calrira.functions.BuiltinFunctions;
import calrira.functions.FourArgMethod;
import calrira.numeric.NumericException;
import calrira.units.Unit;
import calrira.units.UnitMath;

class ClipEllipseSides extends FourArgMethod {
	private final Graphics.GraphicsFunctions functions;

	ClipEllipseSides(Graphics.GraphicsFunctions functions, boolean pure)
			throws ArgumentException, EvaluationConformanceException {
		super(pure);

		this.functions = functions;
	}

	protected Expression clipEllipseSides(Environment env, Graphics gel,
			Expression left, Expression top, Expression right,
			Expression bottom) throws EvaluationException {
		try {
			Unit x = BuiltinFunctions.toUnit(left);
			Unit width = BuiltinFunctions.toUnit(right);
			Unit y = BuiltinFunctions.toUnit(top);
			Unit height = BuiltinFunctions.toUnit(bottom);

			// width and height hold right and bottom until these subtractions. Top 3 and bottom 9 give
			// height 6. Reversed edges are not rejected here.
			width = UnitMath.subtract(width, x);
			height = UnitMath.subtract(height, y);

			// Graphics.appendChild runs the clip shape through the current transform, intersects
			// it with any clip already in force and pushes the result, so later children are cut
			// to this ellipse.
			gel.appendChild(new ClipExpression(new FilledEllipse(x, y, width, height, true, gel.defaultUnit,
					env)));
		} catch (ConformanceException ce) {
			throw new EvaluationConformanceException(
					"graphics.clipEllipseSides: Conformance Exception", ce, //$NON-NLS-1$
					this, env);
		} catch (NumericException nx) {
			// Numeric failures reach the caller as an ArgumentException carrying their text.
			throw new ArgumentException(nx.toString(), this);
		}

		return ExpressionConstants.VOID;
	}

	@Override
	protected Expression doMethod(Environment env, Expression expr1,
			Expression expr2, Expression expr3, Expression expr4,
			Expression expr5) throws EvaluationException {
		// expr1 must be a Graphics; anything else fails this cast with ClassCastException.
		return clipEllipseSides(env, (Graphics) expr1, expr2, expr3, expr4,
				expr5);
	}
}
