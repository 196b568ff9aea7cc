package calrira.graphics;

import calrira.expr.Environment;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * A CalriraImage held in a java.awt.image.BufferedImage.  GraphicsUtils
 * makes these by reflection.
 */
public class CalriraBufferedImage implements CalriraImage {

   private BufferedImage image;
   private final String source;

   /**
    * A gray source is replaced by an ARGB copy, so getImage then returns a different object from
    * the one passed in.
    */
   public CalriraBufferedImage(BufferedImage image, String source) {
      // Java reads a gray image's pixels through a linear gray space, not as they are stored.
      this.image = image.getColorModel().getColorSpace().getType() != ColorSpace.TYPE_GRAY ? image
         : convert(image, image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
      this.source = source;
   }

   public int getWidth() { return image.getWidth(); }

   public int getHeight() { return image.getHeight(); }

   /**
    * getRGB returns default sRGB ARGB whatever the stored type, and it does not check that x and y
    * are inside the image.
    */
   public int getPixelPacked(int x, int y) { return image.getRGB(x, y); }

   public void setPixelPacked(int x, int y, int argb) { image.setRGB(x, y, argb); }

   public String getSource() { return source; }

   public Object getImage() { return image; }

   /**
    * This replaces the held image, so a result taken earlier from getImage still shows the old
    * pixels.
    */
   public void makeARGB() {
      if (image.getType() != BufferedImage.TYPE_INT_ARGB)
         image = convert(image, image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
   }

   /** Each pixel becomes its gray level over a white background. */
   public void makeMono() {
      // The result is TYPE_INT_RGB, so any transparency is gone after makeMono.
      BufferedImage gray = new BufferedImage(image.getWidth(), image.getHeight(),
                                             BufferedImage.TYPE_INT_RGB);
      for (int y = 0; y < image.getHeight(); y++)
         for (int x = 0; x < image.getWidth(); x++)
            gray.setRGB(x, y, GraphicsUtils.toGray(GraphicsUtils.getGrayLevel(image.getRGB(x, y), 255)));
      image = gray;
   }

   /**
    * Formats without an alpha channel, such as JPEG, are written from an
    * opaque copy.
    */
   public void write(OutputStream out, String format, Environment env) throws IOException {
      // With no format given, the image is written as PNG.
      if (format == null)
         format = "png";
      // A false result means no writer accepted this image type, not an I/O error. Nothing has
      // been written then, so the retry below can use the same stream.
      if (ImageIO.write(image, format, out))
         return;
      // convert fills a TYPE_INT_RGB image with white first, so transparent pixels come out white.
      BufferedImage opaque = convert(image, image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
      if (!ImageIO.write(opaque, format, out))
         throw new IOException("No image writer for format " + format);
   }

   public CalriraImage copy() {
      // Drawing into a new image gives a copy that shares no pixels with this one.
      return new CalriraBufferedImage(convert(image, image.getWidth(), image.getHeight(), image.getType()), source);
   }

   public CalriraImage resize(int width, int height) {
      // The scaling uses the bilinear interpolation that convert sets.
      return new CalriraBufferedImage(convert(image, width, height, image.getType()), source);
   }

   /** A new image of the given size and type with this one drawn into it. */
   private static BufferedImage convert(BufferedImage src, int width, int height, int type) {
      BufferedImage dst = new BufferedImage(width, height,
                                            type == BufferedImage.TYPE_CUSTOM ? BufferedImage.TYPE_INT_ARGB : type);
      Graphics2D g = dst.createGraphics();
      // A new TYPE_INT_RGB image starts black, so transparent source pixels would come out black
      // without this white fill.
      if (type == BufferedImage.TYPE_INT_RGB) {
         g.setColor(java.awt.Color.white);
         g.fillRect(0, 0, width, height);
      }
      g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
      // The observer can be null because a BufferedImage source is already fully loaded.
      g.drawImage(src, 0, 0, width, height, null);
      g.dispose();
      return dst;
   }
}
