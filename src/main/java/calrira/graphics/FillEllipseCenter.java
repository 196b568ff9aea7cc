/*
 * Adds a filled ellipse given by its centre and size. fillEllipseCenter shifts the centre by half
 * the width and height to the top-left corner and appends a FilledEllipse there, unwrapped, to the
 * Graphics target, so it goes in as a shape and not as a clip.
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

class FillEllipseCenter extends FourArgMethod {
	private final Graphics.GraphicsFunctions functions;

	FillEllipseCenter(Graphics.GraphicsFunctions functions, boolean pure)
			throws ArgumentException, EvaluationConformanceException {
		super(pure);

		this.functions = functions;
	}

	protected Expression fillEllipseCenter(Environment env, Graphics gel,
			Expression centerX, Expression centerY, Expression width,
			Expression height) throws EvaluationException {
		try {
			Unit cx = BuiltinFunctions.toUnit(centerX);
			Unit cy = BuiltinFunctions.toUnit(centerY);
			Unit w = BuiltinFunctions.toUnit(width);
			Unit h = BuiltinFunctions.toUnit(height);

			// Centre y 5 with height 6 gives half-height 3 and top 2, so the ellipse spans 2 to 8
			// vertically.
			Unit halfWidth = UnitMath.half(w);
			Unit halfHeight = UnitMath.half(h);

			Unit left = UnitMath.subtract(cx, halfWidth);
			Unit top = UnitMath.subtract(cy, halfHeight);

			// Graphics.appendChild prints its own exceptions instead of throwing them, so only
			// conversion and arithmetic errors reach the catches below.
			gel.appendChild(new FilledEllipse(left, top, w, h, true,
					gel.defaultUnit, env));
		} catch (ConformanceException ce) {
			throw new EvaluationConformanceException(
					"graphics.fillEllipseCenter: Conformance Exception", ce, //$NON-NLS-1$
					this, env);
		} catch (NumericException nx) {
			throw new ArgumentException(nx.toString(), this);
		}

		return ExpressionConstants.VOID;
	}

	@Override
	protected Expression doMethod(Environment env, Expression expr1,
			Expression expr2, Expression expr3, Expression expr4,
			Expression expr5) throws EvaluationException {
		return fillEllipseCenter(env, (Graphics) expr1, expr2, expr3, expr4,
				expr5);
	}
}
