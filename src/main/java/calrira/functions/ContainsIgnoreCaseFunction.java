package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.EvaluationException;

/**
 * mapList[function, container]: applies the function to each value, giving an array.
 */

class ContainsIgnoreCaseFunction extends BinaryFunction
{
	private final BuiltinFunctions owner;

	ContainsIgnoreCaseFunction( BuiltinFunctions owner, boolean pure ) throws EvaluationException
	{
		super( pure );
		this.owner = owner;
	}

	protected Expression applyTwo( Environment environment, Expression function, Expression container ) throws EvaluationException
	{
		// true gives the results as an array; null means no third argument is given.
		return ContainsUtils.map( function, container, true, null, environment );
	}
}
