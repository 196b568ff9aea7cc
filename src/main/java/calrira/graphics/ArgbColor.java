package calrira.graphics;

/**
 * A colour packed as one int: alpha in the top byte, then red, green and
 * blue.
 */
public class ArgbColor {

   /**
    * This never changes after construction, and every getter unpacks one channel from it.
    */
   private final int argb;

   public ArgbColor(int argb) {
      this.argb = argb;
   }

   public int getPacked() { return argb; }

   public int getAlpha() { return GraphicsUtils.getAlpha(argb); }

   public int getRed() { return GraphicsUtils.getRed(argb); }

   public int getGreen() { return GraphicsUtils.getGreen(argb); }

   public int getBlue() { return GraphicsUtils.getBlue(argb); }
}
