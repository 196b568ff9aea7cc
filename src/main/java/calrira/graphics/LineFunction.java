/*
 * Adds a straight line between two points to a Graphics target: doMethod casts the first argument
 * to Graphics and passes the four coordinate expressions, as x1, y1, x2, y2, to drawLine, which
 * converts each to a unit and appends a Line.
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

class LineFunction extends FourArgMethod {
	private final Graphics.GraphicsFunctions functions;

	LineFunction(Graphics.GraphicsFunctions functions, boolean pure)
			throws ArgumentException, EvaluationConformanceException {
		super(pure);

		this.functions = functions;
	}

	protected Expression drawLine(Environment env, Graphics gel, Expression x1,
			Expression y1, Expression x2, Expression y2)
			throws EvaluationException {
		try {
			// Unlike the shape functions, Line gets no extra flag or environment, just the two end
			// points and gel.defaultUnit.
			gel.appendChild(new Line(BuiltinFunctions.toUnit(x1),
					BuiltinFunctions.toUnit(y1), BuiltinFunctions.toUnit(x2),
					BuiltinFunctions.toUnit(y2), gel.defaultUnit));
		} catch (ConformanceException ce) {
			throw new EvaluationConformanceException(
					"graphics.line: Conformance Exception", ce, this, env); //$NON-NLS-1$
		} catch (NumericException nx) {
			throw new ArgumentException(nx.toString(), this);
		}

		// The line is the whole effect, so the call yields VOID.
		return ExpressionConstants.VOID;
	}

	@Override
	protected Expression doMethod(Environment env, Expression expr1,
			Expression expr2, Expression expr3, Expression expr4,
			Expression expr5) throws EvaluationException {
		return drawLine(env, (Graphics) expr1, expr2, expr3, expr4, expr5);
	}
}
