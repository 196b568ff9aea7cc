package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.EvaluationException;

/**
 * Checks whether the first argument contains the second, ignoring case.
 */

class ContainsIgnoreCaseFunction extends BinaryFunction
{
	private final BuiltinFunctions owner;

	ContainsIgnoreCaseFunction( BuiltinFunctions owner, boolean dummy ) throws EvaluationException
	{
		super( dummy );
		this.owner = owner;
	}

	protected Expression applyTwo( Environment environment, Expression h, Expression val ) throws EvaluationException
	{
		// true makes the match ignore case; null means no third argument is given.
		return ContainsUtils.contains( h, val, true, null, environment );
	}
}
