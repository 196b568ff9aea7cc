package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.EvaluationException;

/**
 * mapList[function, container, extra]: f[value, extra] for each value of the container, as an array.
 */

class ContainsWithFlagFunction extends TernaryFunction
{
	private final BuiltinFunctions owner;

	ContainsWithFlagFunction( BuiltinFunctions owner, boolean pure ) throws EvaluationException
	{
		super( pure );
		this.owner = owner;
	}

	protected Expression applyTernary( Environment environment, Expression function, Expression container, Expression extra ) throws EvaluationException
	{
		// Always gives an array; the third argument is handed straight on to ContainsUtils.
		return ContainsUtils.map( function, container, true, extra, environment );
	}
}
