/*
 * Base for five-argument methods: evaluate reads the value bound to "this" in the environment and
 * passes it to doMethod, along with the five argument children in order.
 */
package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;

public abstract class FiveArgMethod extends FunctionBase
{
	public FiveArgMethod( boolean pure)
	{
		super( 5, pure);
	}

	public Expression evaluate( Environment env, Expression arg) throws EvaluationException
	{
		// Depends on a definition of "this" being visible in env when the method is called.
		Expression thisval = env.getSymbolDefinition( "this", false).getValue();

		return doMethod( env, thisval, arg.getChild(0), arg.getChild(1), arg.getChild(2), arg.getChild(3), arg.getChild(4));
	}

	protected abstract Expression doMethod( Environment env, Expression thisval, Expression arg0, Expression arg1, Expression arg2, Expression arg3, Expression arg4) throws EvaluationException;

}
