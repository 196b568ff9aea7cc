/*
 * Checks drawing and image handling through the interpreter: a graphics object collects drawing
 * commands and is rendered at a requested pixel size to a file, to Base64 or to an image object,
 * while image objects give pixel access, resizing and filters. Files go into a JUnit temporary
 * directory and are read back with ImageIO to check single pixels. The constructor swaps the
 * environment's output sink for one that gathers all printed text in out, so tests can assert that
 * nothing was printed, or that a failed write was reported as a printed message instead of an
 * exception.
 */
package calrira.graphics;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Path;
import java.util.Base64;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import calrira.Calrira;
import calrira.expr.EvaluationException;
import calrira.io.OutputSink;

/** Drawings written as images, and images' pixels and filters. */
class GraphicsTest {

   private final Calrira c = new Calrira();

   /** What the program's output sink received. */
   private final StringBuilder out = new StringBuilder();

   /**
    * JUnit creates this directory for the test and removes it afterwards.
    */
   @TempDir
   Path dir;

   GraphicsTest() {
      // Runs for every test, since each test method gets a new instance with its own interpreter.
      c.env.setOutputManager(new OutputSink() {
         public void output(String s) { out.append(s); }
         public void outputln(String s) { out.append(s).append('\n'); }
         public java.io.OutputStream getRawOutputStream() { return null; }
      });
   }

   private String file(String name) {
      return dir.resolve(name).toString();
   }

   private static int rgb(BufferedImage img, int x, int y) {
      // Dropping the alpha byte lets colours be compared as plain 0xRRGGBB values.
      return img.getRGB(x, y) & 0xffffff;
   }

   @Test
   void drawingWrittenAsPngAndBase64() throws Exception {
      // Rendered at 100 by 100, drawing coordinates map onto pixels: a blue square at 0..40, a
      // green circle in the box 60..100, a red line at y = 50, black text near (20, 80), and a 40
      // by 10 magenta bar centred on (80, 80) after a 90 degree turn about that point.
      c.eval("g = new graphics\n" +
             "g.color[0, 0, 1]\n g.fillRectSize[0, 0, 40, 40]\n" +
             "g.color[0, 1, 0]\n g.fillEllipseSize[60, 0, 40, 40]\n" +
             "g.color[1, 0, 0]\n g.line[0, 50, 100, 50]\n" +
             "g.color[0, 0, 0]\n g.font[\"SansSerif\", 20]\n g.text[\"W\", 20, 80]\n" +
             "g.rotate[90 degree, 80, 80]\n g.color[1, 0, 1]\n g.fillRectCenter[80, 80, 40, 10]");
      c.eval("g.write[\"" + file("d.png") + "\", 100, 100]");
      BufferedImage img = ImageIO.read(new File(file("d.png")));
      assertEquals(100, img.getWidth());
      assertEquals(0x0000ff, rgb(img, 20, 20));
      assertEquals(0x00ff00, rgb(img, 80, 20));
      assertEquals(0xffffff, rgb(img, 62, 2));     // outside the ellipse, inside its box
      assertEquals(0xff0000, rgb(img, 30, 50));
      assertEquals(0xff00ff, rgb(img, 80, 65));    // the bar stands upright after the turn
      assertEquals(0xffffff, rgb(img, 65, 80));
      // Glyph shapes vary by font, so only a count of black pixels near the text origin is
      // checked.
      int dark = 0;
      for (int x = 10; x < 30; x++)
         for (int y = 70; y < 90; y++)
            if (rgb(img, x, y) == 0)
               dark++;
      assertTrue(dark > 10, "the text is drawn");

      // The MIME decoder accepts line breaks in the Base64 text; every third pixel must match the
      // file rendering.
      byte[] png = Base64.getMimeDecoder().decode(c.eval("g.toBase64[\"png\", 100, 100, false]"));
      BufferedImage decoded = ImageIO.read(new ByteArrayInputStream(png));
      for (int x = 0; x < 100; x += 3)
         for (int y = 0; y < 100; y += 3)
            assertEquals(img.getRGB(x, y), decoded.getRGB(x, y));
      assertEquals("[100, 100]", c.eval("g.toImage[100, 100].getSize[]"));
      // getPixelInt gives [red, green, blue, alpha] from 0 to 255.
      assertEquals("[0, 0, 255, 255]", c.eval("g.toImage[100, 100].getPixelInt[20, 20]"));
      // h spans 20 by 10 and is fitted into a 60 by 40 box at (10, 20); keeping its 2:1 shape
      // gives 60 by 30, centred vertically from y = 25 to 55, and a zero rotation must give the
      // same box.
      c.eval("h = new graphics\n h.fillRectSize[0, 0, 20, 10]\n a = new graphics\n a.addSize[h, 10, 20, 60, 40]\n" +
             "b = new graphics\n b.addSizeRotate[h, 10, 20, 60, 40, 0]");
      assertEquals("[10, 25, 70, 55]", c.eval("getBoundingBox[a]"));
      assertEquals("true", c.eval("getBoundingBox[b] == getBoundingBox[a]"));
      assertEquals("", out.toString());
   }

   @Test
   void imagePixelsResizeAndBlur() throws Exception {
      c.eval("i = new image[20, 10]\n i.setPixelInt[3, 4, 10, 20, 30, 255]\n i.setPixel[5, 5, 1, 0, 1]");
      assertEquals("[10, 20, 30, 255]", c.eval("i.getPixelInt[3, 4]"));
      assertEquals("[1, 0, 1, 1]", c.eval("i.getPixel[5, 5]"));
      assertEquals("[0, 0, 0, 0]", c.eval("i.getPixelInt[0, 0]"));
      // An undef height keeps the aspect ratio, 20 by 10 to 40 by 20, and resize returns a new
      // image, leaving i at its old size.
      assertEquals("[40, 20]", c.eval("i.resize[40, undef].getSize[]"));
      assertEquals("[20, 10]", c.eval("i.getSize[]"));
      c.eval("i.write[\"" + file("i.png") + "\"]");
      assertEquals("[10, 20, 30, 255]", c.eval("new image[\"" + file("i.png") + "\"].getPixelInt[3, 4]"));
      // Mirroring maps x to 19 - x, so column 3 moves to 16.
      assertEquals("[10, 20, 30, 255]", c.eval("i.mirrorX[].getPixelInt[16, 4]"));
      // makeMono changes i itself; here the grey equals the mean (10 + 20 + 30) / 3 = 20.
      assertEquals("[20, 20, 20, 255]", c.eval("i.makeMono[]\n i.getPixelInt[3, 4]"));
      BufferedImage gray = new BufferedImage(1, 1, BufferedImage.TYPE_BYTE_GRAY);
      gray.getRaster().setSample(0, 0, 0, 85);
      ImageIO.write(gray, "png", new File(file("g.png")));
      // A one-channel grey PNG reads as equal red, green and blue with full alpha.
      assertEquals("[85, 85, 85, 255]", c.eval("new image[\"" + file("g.png") + "\"].getPixelInt[0, 0]"));

      // j is opaque black with one white pixel at the centre (10, 10).
      c.eval("j = new image[21, 21]\n r = makeArray[[21], {|k| k}]\n" +
             "multifor [x, y] = [r, r] { j.setPixelInt[x, y, 0, 0, 0, 255] }\n" +
             "j.setPixelInt[10, 10, 255, 255, 255, 255]\n b = j.gaussianBlur[2]");
      // The blur returns a new image and leaves j unchanged.
      assertEquals("[0, 0, 0, 255]", c.eval("j.getPixelInt[11, 10]"));
      String blurred = c.eval("b.getPixelInt[11, 10]");
      assertNotEquals("[0, 0, 0, 255]", blurred);
      // The blur treats both directions alike, so the pixels to the right and below the centre
      // match.
      assertEquals(blurred, c.eval("b.getPixelInt[10, 11]"));
   }

   @Test
   void imagesClipsWithAUnitAndOutlinesAtTheEdge() throws Exception {
      // Pixels set with three channels come out opaque; rendered at the image's own size, the
      // picture covers every pixel up to the far corner (39, 19).
      c.eval("im = new image[40, 20]\n" +
             "multifor [x, y] = [makeArray[[40], {|k| k}], makeArray[[20], {|k| k}]] { im.setPixelInt[x, y, 255, 0, 0] }\n" +
             "h = new graphics\n h.add[im]\n t = h.toImage[40, 20]");
      assertEquals("[[255, 0, 0, 255], [255, 0, 0, 255]]", c.eval("[t.getPixelInt[35, 10], t.getPixelInt[39, 19]]"));
      // The stroke width is given as a length unit, and the 2 by 2 fill is cut to the 1 by 1 clip,
      // so a point beyond the clip stays white.
      c.eval("g = new graphics\n g.stroke[cm]\n g.drawRectSides[0, 0, 4, 4]\n g.clipRectSize[0, 0, 1, 1]\n" +
             "g.fillRectSize[0, 0, 2, 2]\n t = g.toImage[200, 200]");
      assertEquals("[[0, 0, 0, 255], [255, 255, 255, 255]]", c.eval("[t.getPixelInt[20, 20], t.getPixelInt[40, 40]]"));
      c.eval("g = new graphics\n g.drawRectSides[0, 0, 10, 10]\n t = g.toImage[20, 20]");
      // The outline lies on the drawing's edge, yet it shows on all four image borders instead of
      // being cut off.
      assertEquals("[[0, 0, 0, 255], [0, 0, 0, 255], [0, 0, 0, 255], [0, 0, 0, 255]]",
                   c.eval("[t.getPixelInt[0, 10], t.getPixelInt[10, 0], t.getPixelInt[19, 10], t.getPixelInt[10, 19]]"));
      assertEquals("", out.toString());
   }

   @Test
   void normalizeAndLogImageOfAnImagesArray() throws Exception {
      c.eval("im = new image[3, 1]\n im.setPixelInt[0, 0, 255, 255, 255]\n im.setPixelInt[1, 0, 0, 0, 0]\n" +
             "im.setPixelInt[2, 0, 30, 60, 90]\n ca = im.toComplexArray[]");
      // The three pixels become 1, 0 and 60/255 ≈ 0.2353 after mapping to the range 0..1.
      assertEquals("[[1.0, 0.0, 0.23529411764705882]]", c.eval("ca.normalize[0, 1, 0, 1]"));
      c.eval("li = ca.toLogImage[false]");
      assertEquals("[0, 0, 0, 255]", c.eval("li.getPixelInt[1, 0]"));
      // Converting the log image back gives a magnitude near zero where the black pixel was.
      assertEquals("true", c.eval("li.toComplexArrayFromLog[false].abs[].getMinReal[] < 0.001"));
   }

   @Test
   void tileCountsMustBeIntegersAndBrightLogImagesStayWhite() throws Exception {
      c.eval("g = new graphics\n g.line[0, 0, 10, 10]");
      assertTrue(c.error("g.printTiled[1.5, 2]").contains("tile counts must be integers"));
      assertTrue(c.error("g.printTiled[1, 2.5, cm]").contains("tile counts must be integers"));
      c.eval("im = new image[2, 1]\n im.setPixelInt[0, 0, 255, 255, 255]\n ca = im.toComplexArray[]");
      assertEquals("[127, 255, 255, 255]", c.eval("ca.add[ca].add[ca].toLogImage[false].getPixelInt[0, 0]"));
   }

   @Test
   void badFormatsAndFilesAreReported() throws Exception {
      // An unknown extension is printed as a message instead of raising an error; out is cleared
      // so the next check sees only the new text.
      c.eval("g = new graphics\n g.line[0, 0, 10, 10]\n g.write[\"" + file("a.xyz") + "\", 10, 10]");
      assertTrue(out.toString().contains("unknown extension 'xyz'"), out.toString());
      out.setLength(0);
      c.eval("g.writeFormat[\"" + file("b") + "\", \"xyz\", 10, 10]");
      assertTrue(out.toString().contains("cannot write the image in the format xyz"), out.toString());
      assertTrue(assertThrows(EvaluationException.class, () -> c.eval("g.write[\"-\", 10, 10]"))
                 .getMessage().contains("writeFormat"));
      assertTrue(assertThrows(EvaluationException.class,
                              () -> c.eval("new image[2, 2].write[\"" + file("c.xyz") + "\"]"))
                 .getMessage().contains("No image writer for format xyz"));
      assertTrue(assertThrows(EvaluationException.class,
                              () -> c.eval("new image[\"" + file("none.png") + "\"]"))
                 .getMessage().contains("Cannot read image"));
      // A zero width is rejected.
      assertThrows(EvaluationException.class, () -> c.eval("new image[0, 5]"));
   }
}
