package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ArrayUtils;
import calrira.expr.EvaluationException;

/**
 * zip[a, b, fill1, fill2]: zips the first argument with the second, with the two fill values given explicitly.
 */

class FindWithFlagFunction extends FourArgFunction
{
	private final BuiltinFunctions owner;

	FindWithFlagFunction( BuiltinFunctions owner, boolean pure ) throws EvaluationException
	{
		super( pure );
		this.owner = owner;
	}

	protected Expression applyFour( Environment environment, Expression a, Expression b, Expression fillValue1, Expression fillValue2 ) throws EvaluationException
	{
		// Same as FindFunction, but the caller supplies the two fill values.
		return ArrayUtils.zipAny( a, b, true, fillValue1, fillValue2, environment );
	}
}
