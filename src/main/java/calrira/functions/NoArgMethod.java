/*
 * Base for zero-argument methods whose receiver is bound to the symbol "this" in the calling
 * environment. evaluate reads that binding and passes its value to the subclass's doMethod.
 */
package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;

public abstract class NoArgMethod extends FunctionBase
{
	public NoArgMethod( boolean pure)
	{
		super( 0, pure);
	}

	public Expression evaluate( Environment env, Expression arg) throws EvaluationException
	{
		// The arg parameter is ignored, because the only input is the receiver looked up by name
		// in env.
		Object thisval = env.getSymbolDefinition( "this", false).getValue();

		return doMethod( env, thisval);
	}

	protected abstract Expression doMethod( Environment env, Object thisval) throws EvaluationException;

}
