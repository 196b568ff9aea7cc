package calrira.units;

import java.util.Map;
import java.util.TreeMap;

/**
 * Helpers for listing units.
 */
public class UnitUtils {

   /** The known units, by name, that have the same dimensions as the given unit. */
   public static Map<String, Unit> collectUnits(Unit unit, UnitManager manager) {
      // A TreeMap returns the names in sorted order. The given unit is listed too if the manager
      // holds it.
      Map<String, Unit> result = new TreeMap<>();
      for (Map.Entry<String, Unit> e : manager.getAllUnits().entrySet())
         if (UnitMath.conformal(unit, e.getValue()))
            result.put(e.getKey(), e.getValue());
      return result;
   }
}
