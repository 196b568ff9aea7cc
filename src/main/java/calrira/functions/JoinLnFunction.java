package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.StringConstant;

/**
 * joinln[list]: the elements of a list joined into one string, one per line.
 */
class JoinLnFunction extends UnaryFunction
{
	JoinLnFunction( BuiltinFunctions owner, boolean pure )
	{
		super( pure );
	}

	protected Expression applyUnary( Environment environment, Expression firstArg ) throws EvaluationException
	{
		// No newline follows the last element, and an empty list gives the empty string.
		return new StringConstant( JoinUtils.join( firstArg, "\n", environment ) );
	}
}
