package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.ExpressionFactory;
import calrira.expr.Expression;
import calrira.expr.ExpressionUtils;
import calrira.expr.ArgumentException;
import calrira.expr.EvaluationException;

/**
 * Returns the result of <CODE>ExpressionUtils.getExponent</CODE> on both arguments as an expression.
 */

class ToDecimalFunction extends BinaryFunction
{
	private final BuiltinFunctions owner;

	ToDecimalFunction( BuiltinFunctions owner, boolean pure ) throws ArgumentException
	{
		super( pure );
		this.owner = owner;
	}

	protected Expression applyTwo( Environment environment, Expression firstArg, Expression secondArg ) throws EvaluationException
	{
		// The value from getExponent is wrapped as a Calrira expression.
		return ExpressionFactory.fromNumber( ExpressionUtils.getExponent( firstArg, secondArg, environment ) );
	}
}
