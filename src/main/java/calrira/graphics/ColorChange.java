package calrira.graphics;

/**
 * A colour as a value.  In a drawing it sets the colour of what is drawn
 * next, or, as a background colour, the colour behind the drawing.
 */
public class ColorChange extends GraphicsExpression {

   private final ArgbColor color;
   private final boolean background;

   public ColorChange(ArgbColor color, boolean background) {
      this.color = color;
      this.background = background;
   }

   public static ColorChange create(ArgbColor color) {
      return new ColorChange(color, false);
   }

   public ArgbColor getColor() {
      return color;
   }

   public void draw(GraphicsTarget target) {
      if (background)
         target.setBackgroundColor(color);
      else
         target.setColor(color);
   }

   public String getTypeName() {
      return "Color";
   }

   /** The channels as fractions from 0 to 1, as color[r, g, b, a] takes them. */
   public String toString() {
      return "color[" + GraphicsUtils.formatDouble(color.getRed() / 255.0) + ", " +
         GraphicsUtils.formatDouble(color.getGreen() / 255.0) + ", " +
         GraphicsUtils.formatDouble(color.getBlue() / 255.0) + ", " +
         GraphicsUtils.formatColor(color) + "]";
   }
}
