package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.EvaluationException;

/**
 * Checks whether the first argument contains the second, ignoring case, with a third argument passed through.
 */

class ContainsWithFlagFunction extends TernaryFunction
{
	private final BuiltinFunctions owner;

	ContainsWithFlagFunction( BuiltinFunctions owner, boolean dummy ) throws EvaluationException
	{
		super( dummy );
		this.owner = owner;
	}

	protected Expression applyTernary( Environment environment, Expression val, Expression key, Expression sortExpr ) throws EvaluationException
	{
		// Always ignores case; the third argument is handed straight on to ContainsUtils.
		return ContainsUtils.contains( val, key, true, sortExpr, environment );
	}
}
