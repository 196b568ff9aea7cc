package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.EvaluationException;

/**
 * Parses the first argument with the second and third arguments, passed in order to <CODE>ParseUtils</CODE>.
 */

class ParseWithLocaleFunction extends TernaryFunction
{
	private final BuiltinFunctions owner;

	ParseWithLocaleFunction( BuiltinFunctions owner, boolean pure ) throws EvaluationException
	{
		super( pure );
		this.owner = owner;
	}

	protected Expression applyTernary( Environment environment, Expression firstArg, Expression secondArg, Expression locale ) throws EvaluationException
	{
		// Same as ParseFunction, except the caller supplies the locale argument.
		return ParseUtils.parse( firstArg, secondArg, locale, environment, false );
	}
}
