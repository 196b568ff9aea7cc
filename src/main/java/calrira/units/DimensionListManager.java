package calrira.units;

import java.util.Map;
import java.util.TreeMap;

/**
 * The dimension lists that have names, such as "Length" or "Time".
 */
public class DimensionListManager {

   /**
    * A TreeMap, so names come in sorted order.
    */
   private final Map<String, DimensionList> lists = new TreeMap<>();

   /** The dimension list of that name, or null if there is none. */
   public DimensionList getDimensionList(String name) { return lists.get(name); }

   /** All named dimension lists, by name. */
   public Map<String, DimensionList> getDimensionLists() { return lists; }

   void addDimensionList(String name, DimensionList list) { lists.put(name, list); }
}
