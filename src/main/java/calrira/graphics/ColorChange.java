package calrira.graphics;

/**
 * A colour as a value.  In a drawing it sets the colour of what is drawn
 * next.
 */
public class ColorChange extends GraphicsExpression {

   private final ArgbColor color;

   private ColorChange(ArgbColor color) {
      this.color = color;
   }

   public static ColorChange create(ArgbColor color) {
      return new ColorChange(color);
   }

   public ArgbColor getColor() {
      return color;
   }

   public void draw(GraphicsTarget target) {
      target.setColor(color);
   }

   public String getTypeName() {
      return "Color";
   }

   /** The channels as fractions from 0 to 1, as color[r, g, b, a] takes them. */
   public String toString() {
      // Red, green and blue are printed as channel / 255, so red 51 gives 0.2. Alpha uses its own
      // formatting.
      return "color[" + GraphicsUtils.formatDouble(color.getRed() / 255.0) + ", " +
         GraphicsUtils.formatDouble(color.getGreen() / 255.0) + ", " +
         GraphicsUtils.formatDouble(color.getBlue() / 255.0) + ", " +
         GraphicsUtils.formatAlpha(color) + "]";
   }
}
