package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.EvaluationException;

/**
 * map[function, container]: applies the function to each value, collected like the container.
 */

class ContainsFunction extends BinaryFunction
{
	private final BuiltinFunctions owner;

	ContainsFunction( BuiltinFunctions owner, boolean pure ) throws EvaluationException
	{
		super( pure );
		this.owner = owner;
	}

	protected Expression applyTwo( Environment environment, Expression function, Expression container ) throws EvaluationException
	{
		// false collects the results like the container, and null means no third argument is given.
		return ContainsUtils.map( function, container, false, null, environment );
	}
}
