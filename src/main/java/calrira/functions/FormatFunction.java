/*
 * Formats the first argument into a string with the formatter whose name is given by the second
 * argument, then returns the text as a new StringConstant.
 */
package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.StringValue;
import calrira.expr.StringConstant;
import calrira.expr.ArgumentException;

/**
 * The internal implementation of the Calrira built-in function <CODE>format[expr, format]</CODE>.
 */

class FormatFunction extends BinaryFunction2
{
	private final BuiltinFunctions owner;

	FormatFunction( BuiltinFunctions owner, boolean pure ) throws ArgumentException
	{
		super( pure );
		this.owner = owner;
	}

	protected Expression applyPair( Environment environment, Expression firstArg, Expression secondArg ) throws ArgumentException
	{
		// A format name that is not a string value is rejected before any formatting, so the
		// environment only ever receives a real string name.
		if ( !( secondArg instanceof StringValue ) )
			throw new ArgumentException( "Second argument to format[expr, format] should be a string.", secondArg );

		String formatStr = ( ( StringValue ) secondArg ).getString();

		String str = environment.format( firstArg, formatStr );
		return new StringConstant( str );
	}
}
