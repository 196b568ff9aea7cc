package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.StringValue;
import calrira.expr.StringConstant;

/**
 * Returns a string argument unchanged; any other argument is formatted by the environment into a string.
 */

class ToStringFunction extends UnaryFunction
{
	private final BuiltinFunctions owner;

	ToStringFunction( BuiltinFunctions owner, boolean pure )
	{
		super( pure );
		this.owner = owner;
	}

	protected Expression applyUnary( Environment environment, Expression value )
	{
		// A string comes back as the same object, so it is neither reformatted nor copied.
		if ( value instanceof StringValue )
			return value;

		// Any other value becomes the text the environment would display for it.
		return new StringConstant( environment.format( value ) );
	}
}
