package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.EvaluationException;

/**
 * Checks whether the first argument contains the second, case-sensitively.
 */

class ContainsFunction extends BinaryFunction
{
	private final BuiltinFunctions owner;

	ContainsFunction( BuiltinFunctions owner, boolean dummy ) throws EvaluationException
	{
		super( dummy );
		this.owner = owner;
	}

	protected Expression applyTwo( Environment environment, Expression h, Expression val ) throws EvaluationException
	{
		// false asks for a case-sensitive match, and null means no third argument is given.
		return ContainsUtils.contains( h, val, false, null, environment );
	}
}
