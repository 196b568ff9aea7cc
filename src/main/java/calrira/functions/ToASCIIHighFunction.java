package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.StringValue;
import calrira.expr.StringConstant;
import calrira.expr.ArgumentException;
import calrira.text.StringUtils;

/**
 * The internal implementation of the Calrira built-in function <CODE>toASCIIHigh[s]</CODE>.
 */

class ToASCIIHighFunction extends UnaryFunction
{
	private final BuiltinFunctions owner;

	ToASCIIHighFunction( BuiltinFunctions owner, boolean pure ) throws ArgumentException
	{
		super( pure );
		this.owner = owner;
	}

	protected Expression applyUnary( Environment environment, Expression firstArg ) throws ArgumentException
	{
		if ( !( firstArg instanceof StringValue ) )
			throw new ArgumentException( "Argument to toASCIIHigh should be a string.", firstArg );

		String s = ( ( StringValue ) firstArg ).getString();
		String ret = StringUtils.toASCIIHigh(s);

		// See whether the object changed.  Return the original
		// expression if not.
		if ( s==ret) {
			return firstArg;
		}
		return new StringConstant( ret);
	}
}
