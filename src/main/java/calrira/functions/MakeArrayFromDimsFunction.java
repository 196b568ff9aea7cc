package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ArrayExpression;
import calrira.expr.ArrayUtils;
import calrira.expr.ArgumentException;
import calrira.expr.EvaluationException;

/**
 * The internal implementation of the 1-arg form of makeArray().
 */

class MakeArrayFromDimsFunction extends UnaryFunction
{
	private final BuiltinFunctions owner;

	MakeArrayFromDimsFunction( BuiltinFunctions owner, boolean pure ) throws ArgumentException
	{
		super( pure );
		this.owner = owner;
	}

	protected Expression applyUnary( Environment environment, Expression dims ) throws ArgumentException
	{
		if ( dims instanceof ArrayExpression )
		{
			try
			{
				// Neither a fill value nor a null value is given here; both are passed as null.
				return ArrayUtils.makeArrayFromList( ( ArrayExpression ) dims, null, null, environment );
			} catch ( ArgumentException e )
			{
				// Fall through and report the invalid dimensions below.
			} catch ( EvaluationException e2 )
			{
				// Fall through and report the invalid dimensions below.
			}
		}

		// Reached both when dims is not an array and when the array could not be built.
		throw new ArgumentException( "First argument to makeArray must be an array of integers indicating the dimensions " +
		                             "of the " + "array, such as [2,3].  " + "Value was " + environment.format( dims ), dims );

	}
}
