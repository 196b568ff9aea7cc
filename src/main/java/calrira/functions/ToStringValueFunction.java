/*
 * Hands its argument to ExpressionUtils.dimensionsToArray and returns that array directly. The
 * whole computation, and any EvaluationException for an unsuitable argument, comes from that call.
 */
package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionUtils;
import calrira.expr.EvaluationException;

/**
 * Returns the dimensions of the argument as an array.
 */

class ToStringValueFunction extends UnaryFunction
{
	private final BuiltinFunctions owner;

	ToStringValueFunction( BuiltinFunctions owner, boolean pure )
	{
		super( pure );
		this.owner = owner;
	}

	protected Expression applyUnary( Environment environment, Expression firstArg ) throws EvaluationException
	{
		return ExpressionUtils.dimensionsToArray( firstArg, environment );
	}
}
