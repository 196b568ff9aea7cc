/*
 * Wraps an ArgumentDescriptor as a string constant holding the environment's formatted text of it,
 * reached either directly or through the generic ExpressionMaker entry point.
 */
package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ExpressionMaker;
import calrira.expr.StringConstant;
import calrira.expr.StringValue;

public class ArgumentExpressionFactory implements ExpressionMaker
{
	
	public static final ArgumentExpressionFactory INSTANCE = new ArgumentExpressionFactory();
	
	public ArgumentExpressionFactory()
	{
	}
	
	public StringValue toExpression( ArgumentDescriptor in, Environment env)
	{
		return new StringConstant( env.format( in));
	}

	public Expression makeExpression( Object object, Environment env)
			throws EvaluationException
	{
		// The cast means any object other than an ArgumentDescriptor fails with
		// ClassCastException, so callers must pass only descriptors.
		return this.toExpression( (ArgumentDescriptor) object, env);
	}


}
