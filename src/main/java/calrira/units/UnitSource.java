package calrira.units;

import java.util.Enumeration;

/**
 * A source of units that are made when they are asked for, such as the historical pounds.
 */
public interface UnitSource {

   /** The unit of that name, or null if this source has none. */
   Unit getUnit(String name);

   /** The names of the units made so far, or null if none are. */
   Enumeration getCachedUnitNames();
}
