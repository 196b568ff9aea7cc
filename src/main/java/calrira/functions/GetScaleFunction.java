/*
 * Returns the numeric scale of the unit carried by a unit value, wrapped by
 * ExpressionFactory.fromNumber. Any argument that is not a UnitValue gives undef instead of
 * raising an error.
 */
package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.ExpressionFactory;
import calrira.expr.Expression;
import calrira.expr.UndefinedValue;
import calrira.expr.UnitValue;
import calrira.expr.EvaluationException;

/**
 * Returns the scale of a unit value's unit, or undef for any other argument.
 */

class GetScaleFunction extends UnaryFunction
{
	private final BuiltinFunctions owner;

	GetScaleFunction( BuiltinFunctions owner, boolean pure )
	{
		super( pure );
		this.owner = owner;
	}

	protected Expression applyUnary( Environment environment, Expression firstArg ) throws EvaluationException
	{
		// Non-unit arguments are not rejected, so callers can test the result for undef instead of
		// catching an exception.
		if ( firstArg instanceof UnitValue )
			return ExpressionFactory.fromNumber( ( ( UnitValue ) firstArg ).getUnit().getScale() );
		else
			return UndefinedValue.UNDEFINED;
	}
}
