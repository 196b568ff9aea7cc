/*
 * Adds a filled ellipse from a top-left corner and a size; each argument is converted to a unit
 * and passed as is, so unlike the sides and centre forms there is no subtraction or halving.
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

class FillEllipseSize extends FourArgMethod {
	private final Graphics.GraphicsFunctions functions;

	FillEllipseSize(Graphics.GraphicsFunctions functions, boolean pure)
			throws ArgumentException, EvaluationConformanceException {
		super(pure);

		this.functions = functions;
	}

	protected Expression fillEllipseSize(Environment env, Graphics gel,
			Expression x, Expression y, Expression width, Expression height)
			throws EvaluationException {
		try {
			// gel.defaultUnit is read when the call runs and starts as null in Graphics; the
			// ellipse is added as a plain shape rather than a clip.
			gel.appendChild(new FilledEllipse(BuiltinFunctions.toUnit(x),
					BuiltinFunctions.toUnit(y), BuiltinFunctions.toUnit(width),
					BuiltinFunctions.toUnit(height), true, gel.defaultUnit,
					env));
		} catch (ConformanceException ce) {
			throw new EvaluationConformanceException(
					"graphics.fillEllipseSize: Conformance Exception", ce, this, //$NON-NLS-1$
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
		// The first argument must be a Graphics for this cast; the next four become x, y, width
		// and height in order.
		return fillEllipseSize(env, (Graphics) expr1, expr2, expr3, expr4,
				expr5);
	}
}
