package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.CompositeExpression;
import calrira.expr.Expression;
import calrira.expr.BasicListExpression;
import calrira.expr.StringConstant;
import calrira.expr.EvaluationException;

import java.util.Enumeration;

/**
 * Returns a list of <CODE>[name, description]</CODE> pairs, one for each formatter known to the environment's expression
 * formatter manager.
 */

class ExpressionFormatterListFunction extends NullaryFunction
{
	private final BuiltinFunctions owner;

	ExpressionFormatterListFunction( BuiltinFunctions owner, boolean pure)
	{
		super( pure );
		this.owner = owner;
	}

	protected Expression applyNullary( Environment environment) throws EvaluationException
	{
		Enumeration elements = environment.getExpressionFormatterManager().getFormatterNames();
		// The list's initial capacity of 2 is only a hint; it grows as a pair is appended for each
		// formatter.
		CompositeExpression ret = new BasicListExpression( 2 );

		// Now go through the keys and return them to the user
		while ( elements.hasMoreElements() ) {
			CompositeExpression pair = new BasicListExpression( 2 );
			String formatterName = ( String ) elements.nextElement();
			pair.appendChild( new StringConstant(formatterName) );
			// The formatter is looked up again by the name just returned, so it is expected to
			// exist.
			String description=environment.getExpressionFormatterManager().getFormatterInfo( formatterName ).getDescription();
			pair.appendChild( new StringConstant(description) );
			ret.appendChild( pair );
		}

		return ret;
	}
}
