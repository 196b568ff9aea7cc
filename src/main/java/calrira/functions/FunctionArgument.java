/*
 * Describes one declared function parameter: an optional name, permitted string choices, a default
 * value, and qualifier text. It shows these parts both as readable text through describe and as
 * child expressions. It evaluates to itself, reports itself constant, and matches any other
 * argument descriptor with the same name.
 */
package calrira.functions;

import calrira.expr.BasicListExpression;
import calrira.expr.CompositeExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.InvalidChildException;
import calrira.expr.StringConstant;
import calrira.expr.UndefinedValue;
import calrira.format.FormatOptions;
import calrira.symbolic.MatchState;

import java.util.Vector;

public class FunctionArgument implements ArgumentDescriptor
{

	private String name;

	/**
	 * getChild casts each element to String, so this vector must hold only strings.
	 */
	private Vector choices;

	/**
	 * A null default also removes the fourth child, which changes getChildCount from 4 to 3.
	 */
	private Expression defaultValue;
	
	// String representation of the qualifier
	private String qualifier;
	
	public FunctionArgument( String name)
	{
		this(name, null, null, null);
	}
	
	public FunctionArgument()
	{
		this(null, null, null, null);
	}

	public FunctionArgument( String name, Vector choices, Expression defaultValue)
	{
		this(name, choices,defaultValue, null);
	}
	
	public FunctionArgument( String name, Vector choices, Expression defaultValue, String qualifier)
	{
		this.name = name;
		this.choices = choices;
		this.defaultValue = defaultValue;
		this.qualifier = qualifier;
	}

	public String getQualifier()
	{
		return this.qualifier;
	}

	public String getName()
	{
		return name;
	}

	public Vector getChoices()
	{
		return choices;
	}

	public Expression getDefaultValue()
	{
		return this.defaultValue;
	}

	public void setDefaultValue( Expression exp)
	{
		this.defaultValue = exp;
	}

	public String describe( int argnum, Environment env, FormatOptions options)
	{
		// For example, qualifier "const", no name, and argnum 2 give "const arg2", followed by "="
		// and the formatted default when one exists.
		StringBuffer s = new StringBuffer();
		
		String qualifier = getQualifier();
		if ( qualifier != null)
			s.append( qualifier + " ");
		
		String name = getName();
		if ( name == null)
			s.append( "arg" + argnum );
		else
			s.append(name);

		Expression arg = getDefaultValue();

		if ( arg != null)
			s.append( "=" + env.format( arg) );

		return new String( s);
	}
	
	/*
	 * Three children, plus one more if there is a default value.
	 */
	public int getChildCount()
	{
		if ( defaultValue == null)
			return 3;
		else
			return 4;
	}

	public Expression getChild(int n) throws InvalidChildException
	{
		switch ( n)
		{
			case 0:
				// An unnamed argument yields an empty string child, whereas missing choices or a
				// missing qualifier yield UNDEFINED.
				if ( name == null)
					return StringConstant.EMPTY;
				else
					return new StringConstant( name);

			case 1:
				{
					if ( choices == null)
						return UndefinedValue.UNDEFINED;


					int s = choices.size();
					// An empty choices vector is reported the same as a null one.
					if ( s== 0)
						return UndefinedValue.UNDEFINED;

					CompositeExpression l = new BasicListExpression( s);

					for ( int i = 0; i < s; i++)
					{
						l.appendChild( new StringConstant(
									(String) choices.elementAt(i)));
					}

					return l;
				}

			case 2:
				if ( qualifier == null)
					return UndefinedValue.UNDEFINED;
				else
					return new StringConstant( qualifier);
				
			case 3:
				// Index 3 without a default, and any index outside 0 to 3, fall out of the switch
				// into the exception; its message uses getChildCount, so it reads 0 to 2 or 0 to
				// 3.
				if ( defaultValue != null)
					return defaultValue;
		}

		throw new InvalidChildException( 
			"BasicFunctionArgument:  asked for child " + n +
				" but available indices are 0 to " + (getChildCount()-1),
					this);
	}

	/**
	 * @see Expression#getTypeName()
	 */
	public String getTypeName()
	{
		return "FunctionArgument";
	}

	/*
	 * Matches another argument descriptor with the same name.
	 */
	public boolean matches( Expression v, MatchState patterns,
		Environment env, boolean caseInsensitive)
	{
		if ( this == v)
			return true;

		if ( v instanceof ArgumentDescriptor)
		{
			// Objects.equals treats two null names as equal, so two unnamed descriptors match.
			return java.util.Objects.equals(this.name, ((ArgumentDescriptor) v).getName());
		}
		else
		return false;
	}

	public boolean isConstant()
	{
		return true;
	}

	public Expression evaluate( Environment env)
	{
		return this;
	}
}
