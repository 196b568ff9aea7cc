/*
 * Displays a drawable in an AWT frame holding a single canvas. Each paint fills the canvas with
 * the background, hands its Graphics to the view and then asks for the drawing, while resizes and
 * drawable changes only request a repaint, so drawing itself happens inside paint. The canvas's
 * current size is the renderer's bounding box, and the device resolution is one over the pixel
 * unit.
 */
package calrira.graphics;

import calrira.errors.ConformanceException;
import calrira.expr.Environment;
import calrira.numeric.NumericException;
import calrira.numeric.NumericRangeException;
import calrira.units.Unit;
import calrira.units.UnitFactory;
import calrira.units.UnitMath;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Shows a drawable in a window, redrawn whenever the window needs it.  One
 * pixel of the window is one pixel unit.
 */
class WindowGraphicsView extends AWTGraphicsView {

   private static final int DEFAULT_SIZE = 400;

   private final Frame frame;
   private final Canvas canvas;
   private Unit resolution;

   WindowGraphicsView(Environment env, Drawable d, String title, GraphicsOptions options) {
      super(env);
      setDrawable(d, options == null ? null : options.unit, null);
      try {
         // One divided by the pixel unit, so one window pixel counts as one pixel unit.
         resolution = UnitMath.divide(UnitFactory.fromInt(1), UnitFactory.pixelUnit);
      } catch (NumericException e) {
         // Cannot happen: the pixel is not zero.
      }
      canvas = new Canvas() {
         public void paint(java.awt.Graphics g) {
            // The background is filled before setGraphics and paintRequested, so the drawable is
            // painted with this call's Graphics over a cleared area.
            g.setColor(getBackgroundFill());
            g.fillRect(0, 0, getWidth(), getHeight());
            setGraphics(g);
            paintRequested();
         }
      };
      // The width and height from the options when each is given, else 400 pixels.
      canvas.setPreferredSize(new Dimension(
         options != null && options.width != null ? options.width.intValue() : DEFAULT_SIZE,
         options != null && options.height != null ? options.height.intValue() : DEFAULT_SIZE));
      canvas.addComponentListener(new ComponentAdapter() {
         public void componentResized(ComponentEvent e) { rendererResized(); }
      });
      frame = new Frame(title);
      frame.add(canvas);
      frame.addWindowListener(new WindowAdapter() {
         public void windowClosing(WindowEvent e) { frame.dispose(); }
      });
      frame.pack();
      // With no options the window is shown; otherwise the options decide.
      frame.setVisible(options == null || options.visible);
   }

   public Unit getDeviceResolution() {
      return resolution;
   }

   public IntRectangle getRendererBoundingBox() {
      try {
         // The box sits at the origin with the canvas's present size; if the rectangle can't be
         // built, null is returned.
         return new IntRectangle(0, 0, canvas.getWidth(), canvas.getHeight());
      } catch (ConformanceException | NumericException | NumericRangeException e) {
         return null;
      }
   }

   public void drawableModified() {
      canvas.repaint();
   }

   public void rendererResized() {
      canvas.repaint();
   }
}
