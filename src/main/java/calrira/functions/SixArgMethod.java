/*
 * Base class for six-argument methods: evaluate fetches the current value of the symbol this from
 * the environment and passes it to doMethod before the six argument children, in order.
 */
package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;

public abstract class SixArgMethod extends FunctionBase
{
	public SixArgMethod( boolean pure)
	{
		// Arity 6 matches children 0 to 5, which evaluate reads.
		super( 6, pure);
	}

	public Expression evaluate( Environment env, Expression arg) throws EvaluationException
	{
		Expression thisval = env.getSymbolDefinition( "this", false).getValue();

		return doMethod( env, thisval, arg.getChild(0), arg.getChild(1), arg.getChild(2), arg.getChild(3), arg.getChild(4), arg.getChild(5));
	}

	protected abstract Expression doMethod( Environment env, Expression thisval, Expression arg0, Expression arg1, Expression arg2, Expression arg3, Expression arg4, Expression arg5) throws EvaluationException;

}
