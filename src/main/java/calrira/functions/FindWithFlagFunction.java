package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ArrayUtils;
import calrira.expr.EvaluationException;

/**
 * Searches the first argument for the second, with the two optional values given explicitly.
 */

class FindWithFlagFunction extends FourArgFunction
{
	private final BuiltinFunctions owner;

	FindWithFlagFunction( BuiltinFunctions owner, boolean pure ) throws EvaluationException
	{
		super( pure );
		this.owner = owner;
	}

	protected Expression applyFour( Environment environment, Expression array, Expression key, Expression notFoundValue, Expression flag ) throws EvaluationException
	{
		// Same as FindFunction, but the caller supplies the not-found value and the flag.
		return ArrayUtils.zipAny( array, key, true, notFoundValue, flag, environment );
	}
}
