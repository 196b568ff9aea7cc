/*
 * Base for two-argument functions: it tells FunctionBase the arity is 2, and evaluate takes the
 * first two children of the argument expression and passes them unchanged to the subclass's
 * applyTwo.
 */
package calrira.functions;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.InvalidChildException;
import calrira.numeric.NumericException;

/**
 * A function with two arguments, which are passed unchanged to the
 * applyTwo function.
 */
public abstract class BinaryFunction extends FunctionBase
{
	public BinaryFunction( boolean pure)
	{
		super( 2, pure);
	}

	public Expression evaluate( Environment env, Expression arg)
		throws EvaluationException, NumericException
	{
		Expression a1;
		Expression a2;
		try
		{
			a1 = arg.getChild( 0);
			a2 = arg.getChild( 1);
		}
		catch ( InvalidChildException ice)
		{
			// A missing child is reported as an argument error against the whole argument
			// expression, so InvalidChildException never reaches the caller.
			throw new ArgumentException( "Bad child", arg);
		}

		return applyTwo( env, a1, a2);
	}

	protected abstract Expression applyTwo( Environment env, Expression a1, Expression a2)
		throws EvaluationException, NumericException;

}
