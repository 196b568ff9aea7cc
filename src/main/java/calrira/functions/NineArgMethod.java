/*
 * Base for nine-argument methods: evaluate fetches the value bound to "this" from the environment
 * and forwards it, with the nine argument children in order, to the subclass's doMethod.
 */
package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;

public abstract class NineArgMethod extends FunctionBase
{
	public NineArgMethod( boolean pure)
	{
		super( 9, pure);
	}

	public Expression evaluate( Environment env, Expression arg) throws EvaluationException
	{
		// The definition returned here is dereferenced without a check, so "this" must be bound in
		// the environment before evaluation.
		Expression thisval = env.getSymbolDefinition( "this", false).getValue();

		return doMethod( env, thisval, arg.getChild(0), arg.getChild(1), arg.getChild(2), arg.getChild(3), arg.getChild(4), arg.getChild(5), arg.getChild(6), arg.getChild(7), arg.getChild(8));
	}

	protected abstract Expression doMethod( Environment env, Expression thisval, Expression arg0, Expression arg1, Expression arg2, Expression arg3, Expression arg4, Expression arg5, Expression arg6, Expression arg7, Expression arg8) throws EvaluationException;

}
