/*
 * Formats one argument into a string through the environment's format method, using the formatter
 * whose name InputFormatterInfo.INFO reports, and wraps the text in a new StringConstant.
 */
package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.StringConstant;
import calrira.expr.ArgumentException;
import calrira.format.InputFormatterInfo;

/**
 * Formats the argument with the format named by <CODE>InputFormatterInfo</CODE>.
 */

class DateFormatFunction extends UnaryFunction
{
	private final BuiltinFunctions owner;

	DateFormatFunction( BuiltinFunctions owner, boolean pure )
	{
		super( pure );
		this.owner = owner;
	}

	protected Expression applyUnary( Environment environment, Expression firstArg ) throws ArgumentException
	{
		// The formatter is looked up by name on each call, so the environment decides the output
		// text.
		String str = environment.format( firstArg, InputFormatterInfo.INFO.getName() );
		return new StringConstant( str );
	}
}
