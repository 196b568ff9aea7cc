/*
 * Base for zero-arity functions: evaluate ignores the argument expression entirely and delegates
 * to the subclass's applyNullary.
 */
package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;

/**
 * A function that accepts no arguments.
 */
public abstract class NullaryFunction extends FunctionBase
{
	public NullaryFunction( boolean pure)
	{
		super( 0, pure);
	}

	public Expression evaluate( Environment env, Expression arg)
		throws EvaluationException
	{
		return applyNullary( env);
	}

	protected abstract Expression applyNullary( Environment env) throws EvaluationException;
}
