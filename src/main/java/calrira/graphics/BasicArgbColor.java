package calrira.graphics;

/**
 * A colour given by its four channels, each 0 to 255.
 */
public class BasicArgbColor extends ArgbColor {

   /** Opaque black, the colour of an empty background. */
   public static final BasicArgbColor BACKGROUND = new BasicArgbColor(0, 0, 0, 255);

   /**
    * Arguments come in red, green, blue, alpha order, while the packed int puts alpha first.
    */
   public BasicArgbColor(int r, int g, int b, int a) {
      super(GraphicsUtils.argb(r, g, b, a));
   }
}
