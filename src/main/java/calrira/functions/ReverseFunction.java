/*
 * Passes its single argument to ArrayUtils.transposeAny and returns that result directly. The
 * behaviour, and any EvaluationException for an unsuitable argument, comes entirely from that
 * call.
 */
package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ArrayUtils;
import calrira.expr.EvaluationException;

/**
 * Returns the result of <CODE>ArrayUtils.transposeAny</CODE> on the argument.
 */

class ReverseFunction extends UnaryFunction
{
	private final BuiltinFunctions owner;

	ReverseFunction( BuiltinFunctions owner, boolean pure ) throws EvaluationException
	{
		super( pure );
		this.owner = owner;
	}

	protected Expression applyUnary( Environment environment, Expression firstArg ) throws EvaluationException
	{
		return ArrayUtils.transposeAny( firstArg, environment );
	}
}
