/*
 * Adds a rectangular clip given by its centre and size. clipRectCenter moves the centre back by
 * half the width and height to find the top-left corner, then appends a ClipRect for that corner
 * and the full size, wrapped in a ClipExpression, to the Graphics target.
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

class ClipRectCenter extends FourArgMethod {
	private final Graphics.GraphicsFunctions functions;

	ClipRectCenter(Graphics.GraphicsFunctions functions, boolean pure)
			throws ArgumentException, EvaluationConformanceException {
		super(pure);

		this.functions = functions;
	}

	protected Expression clipRectCenter(Environment env, Graphics gel,
			Expression centerX, Expression centerY, Expression width,
			Expression height) throws EvaluationException {
		try {
			Unit cx = BuiltinFunctions.toUnit(centerX);
			Unit cy = BuiltinFunctions.toUnit(centerY);
			Unit w = BuiltinFunctions.toUnit(width);
			Unit h = BuiltinFunctions.toUnit(height);

			// Centre x 10 with width 4 gives half-width 2 and left 8, and the rectangle then keeps
			// width 4, spanning 8 to 12.
			Unit halfWidth = UnitMath.half(w);
			Unit halfHeight = UnitMath.half(h);

			Unit left = UnitMath.subtract(cx, halfWidth);
			Unit top = UnitMath.subtract(cy, halfHeight);

			// The shape here is a ClipRect rather than an ellipse, and w and h go in unhalved
			// since only the corner moves.
			gel.appendChild(new ClipExpression(new ClipRect(left, top, w, h,
					true, gel.defaultUnit)));
		} catch (ConformanceException ce) {
			throw new EvaluationConformanceException(
					"graphics.clipRectCenter: Conformance Exception", ce, this, //$NON-NLS-1$
					env);
		} catch (NumericException nx) {
			throw new ArgumentException(nx.toString(), this);
		}

		return ExpressionConstants.VOID;
	}

	@Override
	protected Expression doMethod(Environment env, Expression expr1,
			Expression expr2, Expression expr3, Expression expr4,
			Expression expr5) throws EvaluationException {
		return clipRectCenter(env, (Graphics) expr1, expr2, expr3, expr4, expr5);
	}
}
