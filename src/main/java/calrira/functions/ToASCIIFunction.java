package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.StringValue;
import calrira.expr.StringConstant;
import calrira.expr.ArgumentException;
import calrira.text.StringUtils;

/**
 * The internal implementation of the Calrira built-in function <CODE>toASCII[s]</CODE>.
 */

class ToASCIIFunction extends UnaryFunction
{
	private final BuiltinFunctions owner;

	ToASCIIFunction( BuiltinFunctions owner, boolean pure ) throws ArgumentException
	{
		super( pure );
		this.owner = owner;
	}

	protected Expression applyUnary( Environment environment, Expression firstArg ) throws ArgumentException
	{
		if ( !( firstArg instanceof StringValue ) )
			throw new ArgumentException( "Argument to toASCII should be a string.", firstArg );

		String s = ( ( StringValue ) firstArg ).getString();
		String ret = StringUtils.toASCII(s);

		// See whether the object changed.  Return the original
		// expression if not.
		if ( s==ret) {
			return firstArg;
		}
		return new StringConstant( ret);
	}
}
