package calrira.expr;

import calrira.numeric.NumberFactory;
import calrira.units.DimensionList;
import calrira.units.Unit;
import calrira.units.UnitFactory;

import java.util.Map;
import java.util.TreeMap;

/**
 * A list of named dimension lists, each shown with its base units, as in "Length = 1 m".
 */
public class DimensionListExpression extends UnitListExpression {

   public DimensionListExpression(Map<String, DimensionList> lists, ComponentType type) {
      super(toUnits(lists), type);
   }

   private static Map<String, Unit> toUnits(Map<String, DimensionList> lists) {
      // A TreeMap lists the names sorted, whatever the order of the given map.
      Map<String, Unit> units = new TreeMap<>();
      for (Map.Entry<String, DimensionList> e : lists.entrySet())
         units.put(e.getKey(), new UnitFactory(NumberFactory.ONE, e.getValue()));
      return units;
   }

   public String getTypeName() { return "dimensionList"; }
}
