package calrira.expr;

import calrira.units.Unit;

/**
 * An expression whose value is a number with a unit; plain numbers are dimensionless units.
 */
public interface UnitValue extends HashableValue {

   /**
    * Plain numbers give a dimensionless unit here, as UnitMath.isDimensionless tests.
    */
   public Unit getUnit();
}
