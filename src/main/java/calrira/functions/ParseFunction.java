package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.EvaluationException;

/**
 * Parses the first argument with the second, passing no third argument to <CODE>ParseUtils</CODE>.
 */

class ParseFunction extends BinaryFunction
{
	private final BuiltinFunctions owner;

	ParseFunction( BuiltinFunctions owner, boolean pure ) throws EvaluationException
	{
		super( pure );
		this.owner = owner;
	}

	protected Expression applyTwo( Environment environment, Expression firstArg, Expression secondArg ) throws EvaluationException
	{
		// Null is passed in place of a locale; false is passed as the last flag in both parse
		// forms.
		return ParseUtils.parse( firstArg, secondArg, null, environment, false );
	}
}
