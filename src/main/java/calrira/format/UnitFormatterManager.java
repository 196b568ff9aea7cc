package calrira.format;

import calrira.expr.Expression;
import calrira.units.DimensionList;

/**
 * Keeps, per dimension list, the expression that says how values of those
 * dimensions are displayed (a unit, or the name of a unit).
 */
public interface UnitFormatterManager
{
   /**
    * The format expression for these dimensions, or null if there is none.
    */
   public Expression findFormatter( DimensionList dim );
}
