package calrira.graphics;

import calrira.units.Unit;

/**
 * Marks where the drawing's default unit was set; a unit propagated to the
 * elements stops here.  It draws nothing.
 */
public class Barrier extends GraphicsExpression {

   private final Unit unit;

   public Barrier(Unit unit) {
      this.unit = unit;
   }

   /**
    * Left empty: the barrier only stops unit propagation and has nothing to draw.
    */
   public void draw(GraphicsTarget target) {
   }

   public String getTypeName() {
      return "Barrier";
   }
}
