package calrira.graphics;

import calrira.units.Unit;

/**
 * How a drawing is printed on one page: scaled to fit the page, or, with a
 * unit, at the size that unit gives plain numbers.
 */
public class PrintOptions {

   public final Unit unit;

   public PrintOptions() {
      // With no unit, the printer view scales the drawing to fit the pages.
      this(null);
   }

   public PrintOptions(Unit unit) {
      this.unit = unit;
   }
}
