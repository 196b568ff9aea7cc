/*
 * Base for one-argument numeric functions whose input must become dimensionless once divided by an
 * optional expected unit. Unit names are resolved through the environment's unit manager on the
 * first evaluate and then cached. evaluate applies the function to a single value or, when a
 * subclass enables mapsOverLists, to each element of an array or container, collecting the results
 * in a list. applyToArgument divides out the expected unit, passes the remaining scale to the
 * subclass's apply, and multiplies by the result unit when one is named.
 */
package calrira.functions;

import calrira.errors.ConformanceException;
import calrira.expr.ArgumentException;
import calrira.expr.ArrayExpression;
import calrira.expr.BasicListExpression;
import calrira.expr.CompositeExpression;
import calrira.expr.ContainerExpression;
import calrira.expr.Enumeration2;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ExpressionFactory;
import calrira.expr.EvaluationConformanceException;
import calrira.expr.UnitExpressionFactory;
import calrira.expr.UnitValue;
import calrira.numeric.Conversion;
import calrira.numeric.NumericException;
import calrira.units.Unit;
import calrira.units.UnitMath;

/**
 * This class represents a function with one argument that must be a
 * numeric value with units.  The argument is converted to the expected
 * unit (if one is given) and must then be dimensionless.  The scale of
 * the converted value is passed to apply(), and the result is
 * multiplied by the result unit, if one is given.
 */
public abstract class NamedUnaryFunction extends FunctionBase
{
    /**
     * A null name means there is no expected or result unit; the matching Unit field then stays
     * null even after resolution.
     */
    private String expectedUnitName;
    private String resultUnitName;
    private Unit expectedUnit;
    private Unit resultUnit;

    /**
     * This is set only after both lookups succeed; a failed lookup throws first, so the next
     * evaluate tries resolving again.
     */
    private boolean initialized;

    public NamedUnaryFunction( String expectedUnitName, String resultUnitName,
                               boolean pure)
    {
        super( 1, pure);

        this.expectedUnitName = expectedUnitName;
        this.resultUnitName = resultUnitName;
        this.expectedUnit   = null;
        this.resultUnit     = null;
        initialized = false;
    }

    /**
     * Whether this function is applied to each element when its argument
     * is a list.  Defaults to false.
     */
    public boolean mapsOverLists()
    {
        return false;
    }

    public Expression evaluate( Environment env, Expression arg)
    throws EvaluationException, NumericException
    {
        if ( !initialized )
            resolveUnits( env);

        Expression a = arg.getChild( 0);
        if ( mapsOverLists())
        {
            // Arrays are walked by index and containers by enumeration. Any other value, including
            // a list when mapsOverLists is false, goes to applyToArgument as a single argument.
            if ( a instanceof ArrayExpression)
            {
                ArrayExpression arrayA = (ArrayExpression) a;
                int num = arrayA.getChildCount();
                CompositeExpression result = new BasicListExpression( num);
                for ( int i = 0; i < num; i++)
                {
                    Expression param = arrayA.getChild( i);
                    result.appendChild( applyToArgument( env, param));
                }
                return result;
            }
            else if ( a instanceof ContainerExpression)
            {
                ContainerExpression arrayA = (ContainerExpression) a;
    			Enumeration2 enumer = null;

    			// The finally block disposes the enumeration even when an element fails; the null
    			// check covers getEnumeration throwing before enumer is assigned.
    			try
    			{
                    CompositeExpression result = new BasicListExpression( 0);

    				enumer = arrayA.getEnumeration( env);

    				Expression param;
    				// A null from getNext marks the end of the container.
    				while ( (param = enumer.getNext( env)) != null )
    				{
                        result.appendChild( applyToArgument( env, param));
    				}

                    return result;
    			}
    			finally
    			{
    				if ( enumer != null )
    					enumer.dispose();
    			}

            }
        }

        return applyToArgument( env, a);
    }

    private Expression applyToArgument( Environment env, Expression arg)
    throws EvaluationException, NumericException
    {
        // Only UnitValue arguments are accepted; anything else is an argument error, even in
        // symbolic mode.
        if ( !(arg instanceof UnitValue) )
        {
            throw new ArgumentException( 
				"SingleArgNumericFunction: Bad argument: " + env.format( arg),
                arg);
        }

        UnitValue val = (UnitValue) arg;

        Unit argUnit = val.getUnit();
        Unit unitToConvertTheInputTo = argUnit;
        // Dividing by the expected unit cancels its dimensions, so only an argument of matching
        // dimension leaves a dimensionless quotient. Without an expected unit, the argument itself
        // must already be dimensionless.
        if ( expectedUnit != null )
            unitToConvertTheInputTo = UnitMath.divide( argUnit, expectedUnit);

        // If the argument is not of the right unit type (or can't be reduced to the correct
        // unit type)
        if ( !UnitMath.isDimensionless( unitToConvertTheInputTo))
        {
            // In symbolic mode a non-conforming argument makes the call return this function
            // object instead of throwing.
            if ( env.getSymbolicMode() )
            {
            	return this;
            }
            else
            {
				throw new EvaluationConformanceException( "Not of type " + expectedUnitName,
										 new ConformanceException( "Conformance Exception", unitToConvertTheInputTo.getDimensionList()), arg,
										 env);
            }
        }

        // apply receives only the scale, so the subclass never sees units.
        Conversion result = apply( env, unitToConvertTheInputTo.getScale());

        Expression newResult;

        if ( resultUnit != null )
        {
            // The numeric result is turned into a unit, multiplied by the result unit, and
            // converted back into an expression.
            newResult = UnitExpressionFactory.fromUnit( UnitMath.multiply( ExpressionFactory.fromNumber( result),
                                                  resultUnit));
        }
        else
            newResult = ExpressionFactory.fromNumber( result);

        return newResult;
    }

    private void resolveUnits( Environment env)
    throws EvaluationException
    {
        // A lookup happens only when a name is given and the unit has not been cached yet; a name
        // the unit manager does not know raises an argument error naming it.
        if ( expectedUnitName != null && expectedUnit == null )
        {
            expectedUnit = env.getUnitManager().getUnit( expectedUnitName);
            if ( expectedUnit == null )
                throw new ArgumentException( "Can't find " + expectedUnitName, null);
        }

        if ( resultUnitName != null && resultUnit == null )
        {
            resultUnit = env.getUnitManager().getUnit( resultUnitName);
            if ( resultUnit == null )
                throw new ArgumentException( "Can't find " + resultUnitName, null);
        }

        initialized = true;
    }

    /**
     * Subclasses compute the result from the dimensionless scale of the argument.
     */
    protected abstract Conversion apply( Environment env, Conversion value)
    throws EvaluationException, NumericException;
}
