package calrira.graphics;

import calrira.expr.Environment;
import calrira.units.Unit;
import calrira.units.UnitMath;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.Vector;

/**
 * A view that draws a drawable with Java2D onto a java.awt.Graphics: a
 * window, a printed page or an image.  Plain numbers in the drawing are
 * scaled to fit the view, or taken in the view's unit; lengths are drawn at
 * their size at the device's resolution.
 */
public abstract class AWTGraphicsView implements GraphicsView, GraphicsVisitor, GraphicsTarget {

   /** The size of text without a size of its own, in device pixels. */
   private static final float DEVICE_TEXT_SIZE = 12;

   protected Environment environment;
   protected java.awt.Graphics graphics;
   protected GraphicsView parent, child;

   protected Drawable drawable;
   /** What a plain number in the drawing means; null scales the drawing to fit. */
   protected Unit unit;
   /** True to scale even a drawing in lengths to fit the view. */
   protected boolean fit;
   private GraphicsOptions renderOptions;
   private ArgbColor backgroundColor;

   // The drawing state while paintRequested runs.
   private Graphics2D g2;
   private AffineTransform g2Base, current;
   /**
    * Stacks for saveTransform/restoreTransform and saveClip/restoreClip. Save pushes and restore
    * pops the last entry. A restore on an empty stack does nothing.
    */
   private final Vector transforms = new Vector(), clips = new Vector();

   public AWTGraphicsView(Environment env) {
      environment = env;
   }

   /**
    * Sets what is drawn.  Without render options the drawable's own are
    * used if it is a graphics object.
    */
   public void setDrawable(Drawable d, Unit unit, GraphicsOptions renderOptions) {
      drawable = d;
      this.unit = unit;
      if (renderOptions == null && d instanceof Graphics)
         renderOptions = ((Graphics) d).getRenderOptions();
      // renderOptions is never left null here, so later reads need no check.
      this.renderOptions = renderOptions != null ? renderOptions : new GraphicsOptions();
      ArgbColor bg = this.renderOptions.background;
      // A missing background counts as opaque white, so with invertGrays it becomes opaque black,
      // 0xff000000.
      if (this.renderOptions.invertGrays)
         bg = new ArgbColor(grays(bg == null ? 0xffffffff : bg.getPacked()));
      if (bg != null)
         setBackgroundColor(bg);
   }

   public void setGraphics(java.awt.Graphics g) {
      graphics = g;
   }

   public void setBackgroundColor(ArgbColor c) {
      backgroundColor = c;
   }

   public ArgbColor getBackgroundColor() {
      return backgroundColor;
   }

   /** The background, white if none is set, for views that fill it themselves. */
   protected Color getBackgroundFill() {
      return backgroundColor == null ? Color.white : new Color(backgroundColor.getPacked(), true);
   }

   /** Device pixels per unit of length. */
   public abstract Unit getDeviceResolution();

   /** The area to draw in, in device pixels. */
   public abstract IntRectangle getRendererBoundingBox();

   /** Draws the drawable onto graphics. */
   public void paintRequested() {
      if (drawable == null || graphics == null)
         return;
      // create gives a copy, so hints, clips and transforms set while drawing are discarded by
      // dispose and never reach the caller's Graphics.
      g2 = (Graphics2D) graphics.create();
      try {
         // drawText restores this transform after each string. Everything else is mapped through
         // current instead.
         g2Base = g2.getTransform();
         g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, renderOptions.antialiased
                             ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
         g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, renderOptions.antialiasedText
                             ? RenderingHints.VALUE_TEXT_ANTIALIAS_ON : RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
         // The default colour is opaque black, or opaque white when invertGrays is on.
         g2.setColor(new Color(grays(0xff000000), true));
         // Cleared so a restore cannot pop state left by an earlier paint.
         transforms.clear();
         clips.clear();
         current = deviceTransform(drawable.getBounds());
         drawable.applyVisitor(this);
      } finally {
         g2.dispose();
         // g2 is null outside paintRequested, so the drawing calls below are valid only during a
         // paint.
         g2 = null;
      }
   }

   public void visit(GraphicsExpression element) {
      element.draw(this);
   }

   /** From the drawing's base units to device pixels. */
   private AffineTransform deviceTransform(IntRectangle bounds) {
      IntRectangle box = getRendererBoundingBox();
      double bw = GraphicsExpression.si(box.getWidth()), bh = GraphicsExpression.si(box.getHeight());
      AffineTransform t = AffineTransform.getTranslateInstance(GraphicsExpression.si(box.getLeft()),
                                                               GraphicsExpression.si(box.getTop()));
      // Without bounds the drawing is only moved to the box's corner, at scale 1.
      if (bounds == null)
         return t;
      double res = GraphicsExpression.si(getDeviceResolution());
      boolean lengths = !UnitMath.isDimensionless(bounds.getWidth());
      // A fixed scale applies when a unit is given, or when the drawing is in lengths and fit is
      // off.
      if (unit != null || (lengths && !fit)) {
         // For plain numbers, the unit in SI times the resolution gives the pixels per number. For
         // example, 0.001 m times 4000 pixels per metre gives 4.
         double s = lengths ? res : GraphicsExpression.si(unit) * res;
         t.scale(s, s);
         return t;
      }
      double l = GraphicsExpression.si(bounds.getLeft()), top = GraphicsExpression.si(bounds.getTop());
      double w = GraphicsExpression.si(bounds.getWidth()), h = GraphicsExpression.si(bounds.getHeight());
      // The largest scale at which the bounds fit the box less one pixel, keeping the aspect
      // ratio. A zero extent does not limit it. For a 201x101 box and 100x25 bounds, min(2, 4)
      // gives 2.
      double s = Math.min(w > 0 ? (bw - 1) / w : Double.MAX_VALUE, h > 0 ? (bh - 1) / h : Double.MAX_VALUE);
      // Both extents are zero, so the drawing is drawn unscaled.
      if (s == Double.MAX_VALUE)
         s = 1;
      // Centres the drawing by splitting the leftover space evenly. In the example above that is
      // (201-200)/2 = 0.5 and (101-50)/2 = 25.5.
      t.translate((bw - s * w) / 2, (bh - s * h) / 2);
      t.scale(s, s);
      // Applied first to points, this moves the bounds' top-left corner to the origin before
      // scaling.
      t.translate(-l, -top);
      return t;
   }

   /** With invertGrays on, a gray (also black or white) becomes its opposite. */
   private int grays(int argb) {
      int r = GraphicsUtils.getRed(argb);
      // Only colours with equal red, green and blue are changed. Alpha is kept and RGB is
      // complemented, so 0xff333333 becomes 0xffcccccc.
      if (renderOptions.invertGrays && r == GraphicsUtils.getGreen(argb) && r == GraphicsUtils.getBlue(argb))
         return (argb & 0xff000000) | (~argb & 0xffffff);
      return argb;
   }

   public void drawShape(Shape shape, boolean filled) {
      // Shapes are given in drawing units and mapped to pixels here, while g2's own transform
      // stays at g2Base.
      Shape s = current.createTransformedShape(shape);
      if (filled)
         g2.fill(s);
      else
         g2.draw(s);
   }

   public void clip(Shape shape) {
      // The clip is set in device pixels and narrows with each call until restoreClip.
      g2.clip(current.createTransformedShape(shape));
   }

   public void transform(Transform t) {
      // concatenate applies t before the transforms already in current, so nested transforms act
      // from the inside out.
      current.concatenate(t.toAffineTransform());
   }

   public void saveTransform() {
      // A copy is pushed, because transform changes current in place.
      transforms.addElement(new AffineTransform(current));
   }

   public void restoreTransform() {
      if (!transforms.isEmpty())
         current = (AffineTransform) transforms.remove(transforms.size() - 1);
   }

   public void saveClip() {
      // getClip is null when there is no clip, and restoring that null removes the clip again.
      clips.addElement(g2.getClip());
   }

   public void restoreClip() {
      if (!clips.isEmpty())
         g2.setClip((Shape) clips.remove(clips.size() - 1));
   }

   public void setColor(ArgbColor color) {
      g2.setColor(new Color(grays(color.getPacked()), true));
   }

   public void setAlpha(double alpha) {
      // Alpha is clamped to 0..1, so 1.5 becomes 1 and -0.2 becomes 0. The composite stays in
      // effect until it is set again.
      g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
                                                 (float) Math.max(0, Math.min(1, alpha))));
   }

   public void drawImage(CalriraImage image, Unit x, Unit y, Unit width, Unit height,
                         PixelRegion region) {
      // The image must be a BufferedImage for this cast to succeed.
      BufferedImage img = (BufferedImage) image.getImage();
      // right and bottom are exclusive, so the subimage is right - left pixels wide.
      if (region != null)
         img = img.getSubimage(region.left, region.top, region.right - region.left,
                               region.bottom - region.top);
      AffineTransform at = new AffineTransform(current);
      at.translate(GraphicsExpression.si(x), GraphicsExpression.si(y));
      // Scales image pixels to the given width and height in drawing units. A 200-pixel-wide image
      // drawn 10 units wide gives 0.05 per pixel.
      at.scale(GraphicsExpression.si(width) / img.getWidth(), GraphicsExpression.si(height) / img.getHeight());
      g2.drawImage(img, at, null);
   }

   public void drawText(String text, Unit x, Unit y, String position, Unit size, String fontName) {
      AffineTransform at;
      float fontSize;
      // The text is drawn at font size 100 and scaled by size/100, so it follows current, rotation
      // included. A size of 12 gives a scale of 0.12.
      if (size != null) {
         at = new AffineTransform(current);
         at.translate(GraphicsExpression.si(x), GraphicsExpression.si(y));
         double s = GraphicsExpression.si(size) / 100;
         at.scale(s, s);
         fontSize = 100;
      } else {
         // Only the position is transformed, so the text is neither scaled nor rotated and stays
         // DEVICE_TEXT_SIZE pixels high.
         Point2D p = current.transform(new Point2D.Double(GraphicsExpression.si(x), GraphicsExpression.si(y)), null);
         at = AffineTransform.getTranslateInstance(p.getX(), p.getY());
         fontSize = DEVICE_TEXT_SIZE;
      }
      double[] box = Text.box(text, position, fontName, fontSize);
      g2.setFont(Text.font(fontName, fontSize));
      g2.transform(at);
      g2.drawString(text, (float) box[0], (float) (box[1] + box[4]));
      // Resets the transform changed above. Shapes and images rely on g2 staying at g2Base.
      g2.setTransform(g2Base);
   }
}
