package calrira.graphics;

import calrira.expr.Environment;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A raster image whose pixels are read and written as packed ARGB ints.
 */
public interface CalriraImage {

   /**
    * Valid x run from 0 to getWidth() - 1.
    */
   public int getWidth();

   /**
    * Valid y run from 0 to getHeight() - 1.
    */
   public int getHeight();

   /**
    * The value is packed as in ArgbColor: alpha in the top byte, then red, green and blue.
    */
   public int getPixelPacked(int x, int y);

   public void setPixelPacked(int x, int y, int argb);

   /** Where the image came from: a file name or a description. */
   public String getSource();

   /** Turns the image, in place, into one with an alpha channel. */
   public void makeARGB();

   /** Turns the image, in place, into a grayscale one. */
   public void makeMono();

   /** Writes the image in the named format, such as "png" or "jpeg". */
   public void write(OutputStream out, String format, Environment env) throws IOException;

   /**
    * A separate image: changing its pixels leaves this one unchanged.
    */
   public CalriraImage copy();

   /** A copy scaled to the given size. */
   public CalriraImage resize(int width, int height);

   /** The platform's image object that holds the pixels. */
   public Object getImage();
}
