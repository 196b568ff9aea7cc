/*
 * Returns the hashCode of a HashableValue as a long expression. Any other argument gives undef
 * rather than an error.
 */
package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.ExpressionFactory;
import calrira.expr.Expression;
import calrira.expr.HashableValue;
import calrira.expr.UndefinedValue;
import calrira.expr.ArgumentException;

/**
 * Returns the hash code of a hashable value, or undef for any other argument.
 */

class HashCodeFunction extends UnaryFunction
{
	private final BuiltinFunctions owner;

	HashCodeFunction( BuiltinFunctions owner, boolean pure )
	{
		super( pure );
		this.owner = owner;
	}

	protected Expression applyUnary( Environment environment, Expression firstArg ) throws ArgumentException
	{
		// The int hash code widens to long for fromLong, so a negative code keeps its value; for
		// example, -5 becomes -5.
		if ( firstArg instanceof HashableValue )
			return ExpressionFactory.fromLong( ( ( HashableValue ) firstArg ).hashCode() );

		return UndefinedValue.UNDEFINED;
	}
}
