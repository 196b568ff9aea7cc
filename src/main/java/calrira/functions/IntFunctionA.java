package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ArrayUtils;
import calrira.expr.EvaluationException;

/**
 * Converts the first argument to a list and removes elements from it as selected by the other two arguments.
 */

class IntFunctionA extends TernaryFunction
{
	private final BuiltinFunctions owner;

	IntFunctionA( BuiltinFunctions owner, boolean pure ) throws EvaluationException
	{
		super( pure );
		this.owner = owner;
	}

	protected Expression applyTernary( Environment environment, Expression args1, Expression args2, Expression args3 ) throws EvaluationException
	{
		// The first argument is turned into a list before removal, so it need not be one already.
		return ArrayUtils.remove( ArrayUtils.toList( args1, environment ), args2, args3, environment );
	}
}
