/*
 * Orders two expressions through ExpressionComparator and turns its dimension-mismatch and
 * incomparable failures into argument errors; the private constructor leaves INSTANCE as the only
 * instance.
 */
package calrira.functions;

import calrira.errors.DimensionMismatchException;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ExpressionComparator;
import calrira.numeric.IncomparableException;

public class DefaultOrderer implements OrderedComparator
{
	public static final DefaultOrderer INSTANCE = new DefaultOrderer();
	
	private DefaultOrderer()
	{
	}
	
	public int compare(Expression e1,Expression e2,Environment env,Expression contextExpr) throws ArgumentException
	{
		try
		{
			return ExpressionComparator.compare( e1, e2, env);
		}
		catch ( DimensionMismatchException cee)
		{
			// Both failure kinds are reported against e1 only, with the underlying exception's
			// text appended to the message.
			throw new ArgumentException(
				"DefaultOrderer.compare: Arguments were not comparable:\n "
					+ cee, e1);
		}
		catch ( IncomparableException xe)
		{
			throw new ArgumentException(
				"DefaultOrderer.compare: Arguments were not orderable:\n "
					+ xe, e1);
		}
	}
}
