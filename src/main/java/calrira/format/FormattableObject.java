package calrira.format;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;

/**
 * An object that implements this interface knows how to describe itself
 * as a calrira expression.
 * 
 */
public interface FormattableObject extends Expression
{
	/**
     * Returns a Calrira expression that can instantiate this object.
	 */
	Expression toExpression( String constructorName, Environment env ) throws EvaluationException;
}
