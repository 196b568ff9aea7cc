/*
 * Joins the parts of the second argument into one string, with the first argument's text placed
 * between them as the delimiter, and returns the text as a new StringConstant built by
 * JoinUtils.join.
 */
package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.StringValue;
import calrira.expr.StringConstant;
import calrira.expr.ArgumentException;
import calrira.expr.EvaluationException;

/**
 * The internal implementation of the Calrira built-in function <CODE>join[delimString, list]</CODE>.
 */

class JoinFunction extends BinaryFunction
{
	private final BuiltinFunctions owner;

	JoinFunction( BuiltinFunctions owner, boolean pure ) throws EvaluationException
	{
		super( pure );
		this.owner = owner;
	}

	protected Expression applyTwo( Environment environment, Expression firstArg, Expression secondArg ) throws EvaluationException
	{
		// Only the delimiter is type-checked here; the second argument is handed to JoinUtils as
		// it is.
		if ( !( firstArg instanceof StringValue ) )
			throw new ArgumentException( "First argument to join must be a string.", firstArg );

		String s = ( ( StringValue ) firstArg ).getString();

		return new StringConstant( JoinUtils.join( secondArg, s, environment ) );
	}
}
