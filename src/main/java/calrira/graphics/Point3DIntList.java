package calrira.graphics;

import java.util.Vector;

/**
 * A list of integer points, in the order they were added.
 */
public class Point3DIntList {
   private final Vector points = new Vector();

   public void addPoint(int x, int y, int z) {
      // Duplicate points are kept; the order of calls is preserved.
      points.addElement(new Point3DInt(x, y, z));
   }
}
