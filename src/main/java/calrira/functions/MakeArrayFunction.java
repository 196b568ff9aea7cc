/*
 * Builds an array whose dimensions come from the first argument, which must be an array expression
 * such as [2,3]. Each cell is set from the second argument by ArrayUtils.makeArrayFromList, and no
 * null value is passed.
 */
package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ArrayExpression;
import calrira.expr.ArrayUtils;
import calrira.expr.ArgumentException;
import calrira.expr.EvaluationException;

/**
 * The internal implementation of the 2-arg form of makeArray().
 */

class MakeArrayFunction extends BinaryFunction
{
	private final BuiltinFunctions owner;

	MakeArrayFunction( BuiltinFunctions owner, boolean pure ) throws EvaluationException
	{
		super( pure );
		this.owner = owner;
	}

	protected Expression applyTwo( Environment environment, Expression dims, Expression newVal ) throws ArgumentException, EvaluationException
	{
		// A dims value that is not an array expression, or one that makeArrayFromList rejects with
		// an ArgumentException, ends in the same error naming the formatted dims; other
		// EvaluationExceptions propagate unchanged.
		if ( dims instanceof ArrayExpression )
		{
			try
			{
				return ArrayUtils.makeArrayFromList( ( ArrayExpression ) dims, newVal, null, environment );
			} catch ( ArgumentException ae )
			{
				// Fall through and report the invalid dimensions below.
			}
		}

		throw new ArgumentException( "First argument to makeArray must be an array of integers indicating the dimensions " +
		                             "of the " + "array, such as [2,3].  " + "Value was " + environment.format( dims ), dims );

	}
}
