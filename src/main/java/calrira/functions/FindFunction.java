package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.UndefinedValue;
import calrira.expr.ArrayUtils;
import calrira.expr.EvaluationException;

/**
 * zip[a, b]: zips the first argument with the second, passing undef for the two fill values.
 */

class FindFunction extends BinaryFunction
{
	private final BuiltinFunctions owner;

	FindFunction( BuiltinFunctions owner, boolean pure ) throws EvaluationException
	{
		super( pure );
		this.owner = owner;
	}

	protected Expression applyTwo( Environment environment, Expression firstArg, Expression secondArg ) throws EvaluationException
	{
		// With only two arguments, undef is passed for both of the fill values.
		return ArrayUtils.zipAny( firstArg, secondArg, true, UndefinedValue.UNDEFINED, UndefinedValue.UNDEFINED, environment );
	}
}
