/*
 * Formats one argument into a string through the environment, using the formatter whose name
 * UnicodeFormatterInfo.INFO reports, and returns that text as a new StringConstant without
 * checking the argument's type.
 */
package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.StringConstant;
import calrira.expr.ArgumentException;
import calrira.format.UnicodeFormatterInfo;

/**
 * Formats the argument with the format named by <CODE>UnicodeFormatterInfo</CODE>.
 */

class TimeFormatFunction extends UnaryFunction
{
	private final BuiltinFunctions owner;

	TimeFormatFunction( BuiltinFunctions owner, boolean pure )
	{
		super( pure );
		this.owner = owner;
	}

	protected Expression applyUnary( Environment environment, Expression firstArg ) throws ArgumentException
	{
		return new StringConstant( environment.format( firstArg, UnicodeFormatterInfo.INFO.getName() ) );
	}
}
