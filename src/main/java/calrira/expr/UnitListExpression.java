package calrira.expr;

import calrira.units.DimensionManager;
import calrira.units.Unit;
import calrira.units.UnitMath;

import java.util.Map;
import java.util.Vector;

/**
 * A list of units by name: their names (ComponentType.UNIT), or each name with its value in base
 * units, as in "km = 1000 m".  Its children are these texts as strings.
 */
public class UnitListExpression implements Expression {

   private final Vector<String> entries = new Vector<>();

   public UnitListExpression(Map<String, ? extends Unit> units, ComponentType type) {
      // Entries follow the map's iteration order and are fixed once built.
      for (Map.Entry<String, ? extends Unit> e : units.entrySet())
         entries.addElement(type == ComponentType.UNIT ? e.getKey()
                            : e.getKey() + " = " + UnitMath.toDisplayString(e.getValue(), new DimensionManager()));
   }

   public Expression evaluate(Environment env) { return this; }

   public boolean isConstant() { return true; }

   public String getTypeName() { return "unitList"; }

   public int getChildCount() { return entries.size(); }

   public Expression getChild(int index) throws InvalidChildException {
      // Negative indexes and those past the end throw InvalidChildException.
      if (index < 0 || index >= entries.size())
         throw new InvalidChildException("Invalid child " + index + " of " + getTypeName(), this);
      // Each call makes a new StringConstant from the stored text.
      return new StringConstant(entries.elementAt(index));
   }

   /**
    * One entry per line, with no trailing newline.
    */
   public String toString() { return String.join("\n", entries); }
}
