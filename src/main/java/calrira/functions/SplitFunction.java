/*
 * Splits the second argument, which must be a string, into a list of strings. A PatternExpression
 * first argument splits by regular expression with the Jakarta ORO Perl5Matcher. A string first
 * argument splits on that text through StringSplitter. Any other type raises an ArgumentException.
 */
package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.BasicListExpression;
import calrira.expr.CompositeExpression;
import calrira.expr.Expression;
import calrira.expr.PatternExpression;
import calrira.expr.StringConstant;
import calrira.expr.StringValue;
import calrira.expr.ArgumentException;
import calrira.expr.EvaluationException;

import java.util.Vector;

import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.Perl5Matcher;
import org.apache.oro.text.regex.Util;

/**
 * The internal implementation of the Calrira built-in function <CODE>split[pattern, s]</CODE> or <CODE>split[string, s]</CODE>.
 */

class SplitFunction extends BinaryFunction
{
	private final BuiltinFunctions owner;

	SplitFunction( BuiltinFunctions owner, boolean pure ) throws ArgumentException
	{
		super( pure );
		this.owner = owner;
	}

	protected Expression applyTwo( Environment environment, Expression firstArg, Expression secondArg ) throws EvaluationException
	{
		// The subject is checked first, so a non-string second argument is reported even when the
		// first argument is also invalid.
		if ( !( secondArg instanceof StringValue ) )
			throw new ArgumentException( "Second argument to split must be a string.", secondArg );

		if ( firstArg instanceof PatternExpression )
		{
			Pattern pattern = ( ( PatternExpression ) firstArg ).getPattern();

			// Util.split returns a Vector of the pieces between matches, which is copied in order
			// into a list expression sized to the piece count.
			Vector v = Util.split( new Perl5Matcher(), pattern, ( ( StringValue ) secondArg ).getString() );

			int size = v.size();

			CompositeExpression ret = new BasicListExpression( size );
			for ( int i = 0; i < size; i++ )
			{
				ret.appendChild( new StringConstant( ( String ) v.elementAt( i ) ) );
			}

			return ret;
		} else if ( firstArg instanceof StringValue )
		{
			// A plain string is used as a literal delimiter; the argument order is swapped for
			// StringSplitter.
			return StringSplitter.splitOn( ( StringValue ) secondArg, ( ( StringValue ) firstArg ).getString() );
		} else
		{
			throw new ArgumentException( "First argument to split must be a pattern or a string.", firstArg );
		}
	}
}
