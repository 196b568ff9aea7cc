package calrira.format;

import calrira.expr.ArrayExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.InvalidChildException;
import calrira.expr.StringValue;
import calrira.expr.UnitValue;
import calrira.errors.ConformanceException;
import calrira.errors.NotAnIntegerException;
import calrira.functions.BuiltinFunctions;
import calrira.units.DimensionList;
import calrira.units.DimensionUtils;
import calrira.units.Unit;
import calrira.units.UnitMath;

import java.util.Vector;

/**
 * This manages the expressions used to format values of given dimensions
 * when displaying them.
 *
 * The expressions are kept in a list, one for each dimension list; this class
 * also checks that a new expression conforms to the dimensions it is set for.
 */

public class BasicUnitFormatterManager implements UnitFormatterManager
{
    private Vector formatters = new Vector();

	/**
     * Find an existing format expression.
	 */
    public Expression findFormatter( final DimensionList dim )
    {
		FormatterEntry entry;

		for ( int i = 0, count = formatters.size(); i < count; i++ )

		{
			entry = (FormatterEntry) formatters.elementAt( i );

			// Returns the first entry with the same dimensions; setFormatter keeps at most one per
			// dimension list, so order does not change the result.
			if ( DimensionUtils.sameDimensions( dim, entry.getDimensions() ) )
			{
			    return entry.getFormatter();
			}
		}

		return null;
    }
    
    /**
     * Sets the format expression. Also, check that the expression
	 * has the exact dimensions specified by dim.
     */
    public void setFormatter( final DimensionList dim, final Expression expr,
		final Environment env ) throws ConformanceException
    {
		for ( int i = 0, count = formatters.size(); i < count; i++ )
		{
			if ( DimensionUtils.sameDimensions( dim,
                ( (FormatterEntry) formatters.elementAt( i ) ).getDimensions() ) )
			{
		        // Replace existing entry for specified dimension.
                validateDimensions( dim, expr, env );
				formatters.setElementAt( new FormatterEntry( dim, expr ), i );
				return;
			}
		}

	    // Add a brand new entry.
		validateDimensions( dim, expr, env );
	    formatters.addElement( new FormatterEntry( dim, expr ) );
    }

    /**
     * Throws an exception if the expression does not yield a unit of
     * the exact dimensions specified.  That check is done through
     * evaluating strings.
	 */
	private void validateDimensions( final DimensionList dims,
        final Expression expr, final Environment env ) throws ConformanceException
	{
        if ( expr instanceof UnitValue )
		{
			final Unit unit = ( (UnitValue) expr ).getUnit();

			if ( ! DimensionUtils.sameDimensions( dims, unit.getDimensionList() ) )
			{
			    throw new ConformanceException(
					"Formatting error: unit does not have appropriate dimensions for formatter.",
					dims );
			}
		}
        else if ( expr instanceof StringValue )
		{
		    // In this case, the string is evaluated to return a unit
			// during unit simplification. If the unit has inappropriate
			// dimension, the problem will not become visible until
			// later, and the caller is left wondering what happened.
			final String unitName = ( (StringValue) expr ).getString();
			try
			{
				// The unit name is evaluated right away, so a misspelled or wrong unit shows up
				// when the formatter is set.
				final Expression val =
					env.eval( unitName ).evaluate( env );
				final Unit unit = BuiltinFunctions.toUnit( val );

				// A unit of the wrong dimensions fails the setting; only a unit that cannot be
				// found gives the warning below.
				if ( ! DimensionUtils.sameDimensions( dims, unit.getDimensionList() ) )
				{
				    throw new ConformanceException(
						"Formatting error: unit \"" + unitName +
						"\" does not have appropriate dimensions.", dims );
				}
			}
			catch ( ConformanceException ce )
			{
				throw ce;
			}
			catch ( Exception e )
			{
				// Ignore exceptions, but print a warning.
			    env.outputln( "BasicUnitFormatterManager:  Warning: " +
					"cannot find unit '" + unitName +
					"' -- you may get errors when displaying units of this type later." );
			}
		}
        else if ( expr instanceof ArrayExpression )
		{
	    	// The list can contain any of the following
			// elements, in any order and number (including zero): a
			// string representing the name of a unit, a dimensionless
			// string giving a prefix, and a dimensionless
			// string giving a suffix.
			final ArrayExpression ax = (ArrayExpression) expr;
			final int num = ax.getChildCount();

			for ( int i = 0; i < num; i++ )
			{
                try
				{
					try
					{
						// try for exception if not a unit
				    	validateDimensions( dims, ax.getChild( i ), env );
					}
					catch ( ConformanceException ce )
					{
						boolean ok = false;
						// Only the first and last elements may be exempted from the dimension
						// check, as a prefix or suffix.
						if (i == 0 || i == num-1)
						{
							// Might be prefix/postfix
							Expression fix = ax.getChild(i);
							if (fix instanceof UnitValue)
	                        {
								try
								{
									// An element counts as a prefix or suffix only if it is
									// dimensionless with integer value 0; anything else, including
									// non-integers, is rethrown.
									if (UnitMath.toInt(((UnitValue) fix).getUnit()) == 0)
	                                {
	                                    ok = true;
	                                }
								}
								catch (NotAnIntegerException nai) { }
							}
						}
						if (! ok)
	                        throw ce;
					}
				}
				catch ( InvalidChildException ice )
				{
					// This should never happen.
				    env.outputln( "BasicUnitFormatterManager:  Weird InvalidChildException: " + ice );
				}
			}
		}
        else
		{
			// Do nothing.  Any other expression type is ok.
			// The formatter may just ignore it.
		}
    }


    /**
     * A basic class that contains the expression that formats an
	 * entire dimension list.
     */
    private static class FormatterEntry
    {
		private DimensionList dimensions;
		private Expression formatter;

		public FormatterEntry( final DimensionList dim, final Expression expr )
		{
	    	dimensions = dim;
	    	formatter = expr;
		}

		public DimensionList getDimensions()
		{
	    	return dimensions;
		}

		public Expression getFormatter()
		{
	    	return formatter;
		}
    }
}
