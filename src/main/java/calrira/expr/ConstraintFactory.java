package calrira.expr;

import calrira.units.Unit;

/**
 * Turns the constraint names of a variable declaration into constraints:
 * a unit name constrains the variable to that unit's dimensions.
 */
public class ConstraintFactory {

   /** The constraint of that name, or null if there is none. */
   public Expression getConstraint(String name, Environment env) {
      // Only unit names are constraints. The unit's value is returned, and DimensionedVariable
      // checks its dimensions.
      Unit unit = env.getUnitManager().getUnit(name);
      return unit == null ? null : UnitExpressionFactory.fromUnit(unit);
   }
}
