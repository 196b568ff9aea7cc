package calrira.functions;

import calrira.date.DateFormatterManager;
import calrira.expr.Environment;
import calrira.expr.CompositeExpression;
import calrira.expr.Expression;
import calrira.expr.BasicListExpression;
import calrira.expr.StringConstant;
import calrira.expr.EvaluationException;

import java.util.Enumeration;

/**
 * Returns a list of the format names known to <CODE>DateFormatterManager</CODE>.
 */

class DateFormatListFunction extends NullaryFunction
{
	private final BuiltinFunctions owner;

	DateFormatListFunction( BuiltinFunctions owner, boolean pure)
	{
		super( pure );
		this.owner = owner;
	}

	protected Expression applyNullary( Environment environment) throws EvaluationException
	{
		Enumeration elements = DateFormatterManager.getFormatNames();
		// An empty enumeration produces an empty list.
		CompositeExpression ret = new BasicListExpression( 0 );

		// Now go through the keys and return them to the user
		while ( elements.hasMoreElements() ) {
			String formatterName = ( String ) elements.nextElement();
			// Each name is added in the order the enumeration gives it.
			ret.appendChild( new StringConstant(formatterName) );
		}

		return ret;
	}
}
