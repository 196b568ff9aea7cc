package calrira.graphics;

import calrira.units.Unit;

/**
 * How a drawing is printed across nx by ny pages.
 */
public class TilingOptions extends PrintOptions {

   public final int nx, ny;

   public TilingOptions(int nx, int ny) {
      // No unit: PrintOptions receives null.
      this(nx, ny, null);
   }

   public TilingOptions(int nx, int ny, Unit unit) {
      super(unit);
      this.nx = nx;
      this.ny = ny;
   }
}
