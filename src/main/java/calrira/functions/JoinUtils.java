package calrira.functions;

import calrira.expr.ArrayExpression;
import calrira.expr.ArrayUtils;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.StringValue;

/**
 * Joins the elements of a list into one string.
 */
class JoinUtils
{
	private JoinUtils() { }

	/** The elements (strings as they are, other values formatted) with the delimiter between them. */
	static String join( Expression list, String delimiter, Environment env ) throws EvaluationException
	{
		ArrayExpression arr = ArrayUtils.toList( list, env );
		StringBuilder sb = new StringBuilder();
		for ( int i = 0; i < arr.getChildCount(); i++ )
		{
			Expression e = arr.getChild( i );
			// The delimiter goes before every element after the first, so n elements get n-1
			// delimiters: [a, b, c] gives "a\nb\nc".
			if ( i > 0 )
				sb.append( delimiter );
			// Strings are appended as their raw text rather than passed through env.format.
			sb.append( e instanceof StringValue ? ( ( StringValue ) e ).getString() : env.format( e ) );
		}
		return sb.toString();
	}
}
