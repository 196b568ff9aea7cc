/*
 * Tests its argument with ExpressionUtils.isDictionary and returns the answer through
 * BooleanExpression.valueOf. The argument is only inspected, never converted or changed.
 */
package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.BooleanExpression;
import calrira.expr.ExpressionUtils;
import calrira.expr.ArgumentException;

/**
 * Returns whether the argument is a dictionary.
 */

class ToFloatFunction extends UnaryFunction
{
	private final BuiltinFunctions owner;

	ToFloatFunction( BuiltinFunctions owner, boolean pure )
	{
		super( pure );
		this.owner = owner;
	}

	protected Expression applyUnary( Environment environment, Expression firstArg ) throws ArgumentException
	{
		return BooleanExpression.valueOf( ExpressionUtils.isDictionary( firstArg ) );
	}
}
