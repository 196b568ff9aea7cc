/*
 * A name that is looked up at each evaluation. A variable in the environment hides a unit with the
 * same name. A name that is neither stays a symbol, so it can be formatted or assigned later.
 * Equality and hashing use only the name.
 */
package calrira.expr;

import calrira.units.Unit;

/**
 * A name.  It evaluates to the variable of that name, else to the unit of
 * that name, else to itself.
 */
public class SymbolExpression implements AssignableExpression {

   private final String name;

   public SymbolExpression(String name) {
      this.name = name;
   }

   public String getName() { return name; }

   public Expression evaluate(Environment env) throws EvaluationException {
      SymbolDefinition def = env.getSymbolDefinition(name, false);
      if (def != null)
         return def.getValue();
      Unit unit = env.getUnitManager().getUnit(name);
      if (unit != null)
         return UnitExpressionFactory.fromUnit(unit);
      // Returning itself, not an error, lets an undefined name pass through operators such as
      // SumExpression, which then treat it as unapplied.
      return this;
   }

   public void assign(Expression value, Environment env) throws EvaluationException {
      env.setSymbolDefinition(name, value);
   }

   public String getTypeName() { return "symbol"; }

   public boolean equals(Object o) {
      return o instanceof SymbolExpression && name.equals(((SymbolExpression) o).name);
   }

   public int hashCode() { return name.hashCode(); }

   public String toString() { return name; }
}
