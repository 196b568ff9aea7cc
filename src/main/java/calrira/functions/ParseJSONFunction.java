package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.StringValue;
import calrira.expr.ArgumentException;
import calrira.parser.JSONParser;

/**
 * The internal implementation of the Calrira built-in function <CODE>parseJSON[s]</CODE>.  This will parse the JSON in
 * the string to a Calrira expression.
 */

class ParseJSONFunction extends UnaryFunction
{
	private final BuiltinFunctions owner;

	ParseJSONFunction(BuiltinFunctions owner, boolean pure ) throws ArgumentException
	{
		super( pure );
		this.owner = owner;
	}

	protected Expression applyUnary( Environment environment, Expression firstArg ) throws ArgumentException
	{
		// Only a string can be parsed; any other argument is rejected before the parser runs.
		if ( !( firstArg instanceof StringValue ) )
			throw new ArgumentException( "Argument to parseJSON should be a string.", firstArg );

		StringValue s = ( StringValue ) firstArg;
		String str = s.getString();
		// Whatever JSONParser.parse returns for this text is returned as is.
		return JSONParser.parse(str,environment);
	}
}
