package calrira.functions;

import calrira.expr.Expression;

/*
 * A TextExpression that is also associated with a name.
 */
public class NamedTextExpression extends TextExpression
{
	private String name;
	
	public NamedTextExpression( String name, String text, Expression exp)
	{
		super( text, exp);
		this.name = name;
	}
	
	public String getName()
	{
		return this.name;
	}
}
