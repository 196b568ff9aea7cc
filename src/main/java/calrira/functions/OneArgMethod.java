/*
 * Base for one-argument methods. The receiver is read from the "this" binding in env and passed to
 * doMethod together with the first child of the call's argument list.
 */
package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;

public abstract class OneArgMethod extends FunctionBase
{
	public OneArgMethod( boolean pure)
	{
		super( 1, pure);
	}

	public Expression evaluate( Environment env, Expression arg) throws EvaluationException
	{
		Expression thisval = env.getSymbolDefinition( "this", false).getValue();

		// Only child 0 is forwarded. Any other children present in arg are not seen by doMethod.
		return doMethod( env, thisval, arg.getChild(0));
	}

	protected abstract Expression doMethod( Environment env, Expression thisval, Expression arg0) throws EvaluationException;

}
