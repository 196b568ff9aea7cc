/*
 * Holds a variable's value and checks each new assignment against its declared unit constraints
 * before storing it.
 */
package calrira.expr;

import java.util.Vector;

/**
 * A variable declared with unit constraints: every value assigned to it
 * must have the dimensions of each constraint.
 */
public class DimensionedVariable implements SymbolDefinition {

   private final Vector constraints;

   private Expression value;

   /**
    * The initial value is stored without being checked against the constraints.
    */
   public DimensionedVariable(Vector constraints, Expression value) {
      this.constraints = constraints;
      this.value = value;
   }

   public Expression getValue() { return value; }

   public void setValue(Expression newValue) throws CannotAssignException {
      for (int i = 0; i < constraints.size(); i++) {
         // Only UnitValue constraints are enforced; the value must be a UnitValue with the same
         // dimension list, so 5 s fails a metre constraint.
         Object c = constraints.elementAt(i);
         if (c instanceof UnitValue && !(newValue instanceof UnitValue &&
             ((UnitValue) c).getUnit().getDimensionList().equals(
                ((UnitValue) newValue).getUnit().getDimensionList())))
            throw new CannotAssignException("Value does not have the dimensions " +
                                            "the variable was declared with", newValue);
      }
      // Reached only when every constraint passes, so a rejected assignment keeps the old value.
      value = newValue;
   }
}
