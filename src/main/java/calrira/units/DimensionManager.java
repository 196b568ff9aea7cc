package calrira.units;

import java.util.Vector;

/**
 * The base dimensions, by index, with their names (such as "Length") and base units (such as
 * "m").  They come from units.txt, which is the same for every environment, so every manager
 * shares them.
 */
public class DimensionManager {

   /**
    * Static, so every manager sees the same indices. These indices are the ones DimensionList.base
    * uses.
    */
   private static final Vector<Dimension> dimensions = new Vector<>();

   /** A base dimension. */
   public static class Dimension {

      private final String name, unitName;

      Dimension(String name, String unitName) {
         this.name = name;
         this.unitName = unitName;
      }

      public String getName() { return name; }

      /** The name of the base unit, which shows the dimension in a value. */
      public String getUnitName() { return unitName; }
   }

   /**
    * Reads the shared list, so any instance sees every dimension added.
    */
   public Dimension getDimension(int index) { return dimensions.elementAt(index); }

   /** Adds the base dimension unless it is there, and returns its dimension list. */
   static synchronized DimensionList addDimension(String name, String unitName) {
      int i = 0;
      // A name already present keeps its old index, and the unit name of the later call is
      // ignored.
      while (i < dimensions.size() && !dimensions.elementAt(i).getName().equals(name))
         i++;
      if (i == dimensions.size())
         dimensions.addElement(new Dimension(name, unitName));
      return DimensionList.base(i);
   }
}
