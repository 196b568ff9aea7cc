/*
 * Builds an array with dimensions taken from the first argument, filling its cells from the second
 * argument. The third argument goes to ArrayUtils.makeArrayFromList as its null value.
 */
package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ArrayExpression;
import calrira.expr.ArrayUtils;
import calrira.expr.ArgumentException;
import calrira.expr.EvaluationException;

/**
 * The internal implementation of the 3-arg form of makeArray().
 */

class MakeArrayWithDimsFunction extends TernaryFunction
{
	private final BuiltinFunctions owner;

	MakeArrayWithDimsFunction( BuiltinFunctions owner, boolean pure ) throws EvaluationException
	{
		super( pure );
		this.owner = owner;
	}

	protected Expression applyTernary( Environment environment, Expression dims, Expression newVal, Expression nullVal ) throws ArgumentException, EvaluationException
	{
		// Non-array dims, or an ArgumentException from makeArrayFromList, produce the generic
		// dimensions error showing the formatted dims; other EvaluationExceptions reach the caller
		// as they are.
		if ( dims instanceof ArrayExpression )
		{
			try
			{
				return ArrayUtils.makeArrayFromList( ( ArrayExpression ) dims, newVal, nullVal, environment );
			} catch ( ArgumentException ae )
			{
				// Fall through and report the invalid dimensions below.
			}
		}

		throw new ArgumentException( "First argument to makeArray must be an array of integers indicating the dimensions " +
		                             "of the " + "array, such as [2,3].  " + "Value was " + environment.format( dims ), dims );

	}
}
