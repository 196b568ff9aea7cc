package calrira.graphics;

import calrira.units.Unit;

/**
 * How a drawing is shown: the size of the view, the unit that plain
 * numbers in the drawing stand for, and the rendering switches.
 */
public class GraphicsOptions {

   /** What a plain number in the drawing means; null scales the drawing to fit the view. */
   public Unit unit;

   /** Size of the view in pixels; null for the default. */
   public Integer width, height;

   public boolean visible = true;

   public String title;

   /**
    * Edges and text are smoothed unless these switches are turned off.
    */
   public boolean antialiased = true;

   public boolean antialiasedText = true;

   /** Draws grays inverted: black as white and white as black. */
   public boolean invertGrays = false;

   /** The colour behind the drawing; null for white. */
   public ArgbColor background;
}
