package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.InvalidChildException;
import calrira.expr.ArgumentException;
import calrira.expr.EvaluationException;
import calrira.expr.ExpressionUtils;

/**
 * Returns the part of the first argument selected by a start index and a length.
 */

class CalcFunctionB extends TernaryFunction
{
	private final BuiltinFunctions owner;

	CalcFunctionB( BuiltinFunctions owner, boolean pure ) throws InvalidChildException, ArgumentException
	{
		super( pure );
		this.owner = owner;
	}

	protected Expression applyTernary( Environment environment, Expression firstArg, Expression secondArg, Expression thirdArg ) throws EvaluationException
	{
		// The second and third arguments are a start index and a length, unlike CalcFunctionA,
		// which takes an end index.
		return ExpressionUtils.sliceByLength( firstArg, secondArg, thirdArg, environment );
	}
}
