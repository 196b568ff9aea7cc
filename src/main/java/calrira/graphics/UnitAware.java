package calrira.graphics;

import calrira.units.Unit;

/**
 * Takes a preferred unit for its values.
 */
public interface UnitAware {

   /**
    * Gives this object the unit to prefer for its values.
    */
   public void propagateUnit(Unit unit);
}
