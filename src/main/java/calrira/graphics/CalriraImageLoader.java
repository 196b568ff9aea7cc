/*
 * Reads an image file with ImageIO and wraps the decoded pixels as a CalriraImage, turning read
 * failures into evaluation errors that name the file.
 */
package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Reads image files (PNG, JPEG, GIF, BMP and the other formats ImageIO
 * knows).
 */
public class CalriraImageLoader {

   public CalriraImage load(String filename, Environment env) throws EvaluationException {
      File file = GraphicsUtils.resolveFile(new File(filename));
      BufferedImage img;
      try {
         img = ImageIO.read(file);
      } catch (IOException e) {
         throw new EvaluationException("Cannot read image " + filename + ":\n  " + e.getMessage(), null);
      }
      // ImageIO.read returns null, rather than throwing, when no installed reader recognises the
      // file's format.
      if (img == null)
         throw new EvaluationException("Not an image file that can be read: " + filename, null);
      return GraphicsUtils.createCalriraImage(img, filename, env);
   }
}
