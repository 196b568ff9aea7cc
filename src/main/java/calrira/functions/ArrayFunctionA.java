package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ArrayUtils;
import calrira.expr.EvaluationException;

/**
 * Converts the first argument to a list and removes elements from it by a start index and a length.
 */

class ArrayFunctionA extends TernaryFunction
{
	private final BuiltinFunctions owner;

	ArrayFunctionA( BuiltinFunctions owner, boolean pure ) throws EvaluationException
	{
		super( pure );
		this.owner = owner;
	}

	protected Expression applyTernary( Environment environment, Expression args1, Expression args2, Expression args3 ) throws EvaluationException
	{
		// Like IntFunctionA, but the third argument is a length and not a second index.
		return ArrayUtils.removeLength( ArrayUtils.toList( args1, environment ), args2, args3, environment );
	}
}
