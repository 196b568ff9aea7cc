/*
 * Adds an elliptical clip from a corner position and size, passing x, y, width and height straight
 * to the ellipse with no arithmetic, then appending it to the Graphics target as a ClipExpression.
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

class ClipEllipseSize extends FourArgMethod {
	private final Graphics.GraphicsFunctions functions;

	ClipEllipseSize(Graphics.GraphicsFunctions functions, boolean pure)
			throws ArgumentException, EvaluationConformanceException {
		super(pure);

		this.functions = functions;
	}

	protected Expression clipEllipseSize(Environment env, Graphics gel,
			Expression x, Expression y, Expression width, Expression height)
			throws EvaluationException {
		try {
			// gel.defaultUnit is read at call time, and Graphics starts it as null. The new clip
			// is intersected with any clip already on the target's clip stack.
			gel.appendChild(new ClipExpression(new FilledEllipse(BuiltinFunctions.toUnit(x),
					BuiltinFunctions.toUnit(y), BuiltinFunctions.toUnit(width),
					BuiltinFunctions.toUnit(height), true, gel.defaultUnit,
					env)));
		} catch (ConformanceException ce) {
			throw new EvaluationConformanceException(
					"graphics.clipEllipseSize: Conformance Exception", ce, this, //$NON-NLS-1$
					env);
		} catch (NumericException nx) {
			throw new ArgumentException(nx.toString(), this);
		}

		// VOID is returned because the whole effect of the call is the child added to gel.
		return ExpressionConstants.VOID;
	}

	@Override
	protected Expression doMethod(Environment env, Expression expr1,
			Expression expr2, Expression expr3, Expression expr4,
			Expression expr5) throws EvaluationException {
		return clipEllipseSize(env, (Graphics) expr1, expr2, expr3, expr4,
				expr5);
	}
}
