/*
 * Splits a string into its lines with SplitUtils.splitLines and returns them, in order, as a list
 * of string constants. A non-string argument raises an ArgumentException.
 */
package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.BasicListExpression;
import calrira.expr.StringConstant;
import calrira.expr.StringValue;
import calrira.expr.CannotAssignException;
import calrira.expr.ArgumentException;
import calrira.expr.EvaluationException;

import java.util.Vector;

/**
 * The internal implementation of the Calrira built-in function <CODE>splitLines[s]</CODE>, which splits a string into a list
 * of its lines.
 */

class SplitLinesFunction extends UnaryFunction
{
	private final BuiltinFunctions owner;

	SplitLinesFunction( BuiltinFunctions owner, boolean pure ) throws CannotAssignException, ArgumentException
	{
		super( pure );
		this.owner = owner;
	}

	protected Expression applyUnary( Environment environment, Expression firstArg ) throws EvaluationException
	{
		if ( !( firstArg instanceof StringValue ) )
			throw new ArgumentException( "Argument to splitLines must be a string.", firstArg );

		String s = ( ( StringValue ) firstArg ).getString();

		Vector v = SplitUtils.splitLines( s );

		int size = v.size();
		// The list is created with the line count and filled by index with setElement, so slot i
		// holds line i; for example, lines "a" and "b" land at indices 0 and 1.
		BasicListExpression ret = new BasicListExpression( size );
		for ( int i = 0; i < size; i++ )
		{
			ret.setElement( i, new StringConstant( ( String ) v.elementAt( i ) ), environment );
		}

		return ret;
	}
}
