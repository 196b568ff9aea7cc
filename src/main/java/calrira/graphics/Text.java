package calrira.graphics;

import calrira.errors.ConformanceException;
import calrira.numeric.DecimalNumber;
import calrira.numeric.NumericException;
import calrira.units.Unit;
import calrira.units.UnitMath;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.geom.Rectangle2D;

/**
 * A line of text placed at a point.  The position says where the text lies
 * from the point: "center" (the default), or "top", "bottom", "left",
 * "right" and pairs such as "top left".  Without a size the text is drawn
 * at the device's normal text size and covers only its point.
 */
public class Text extends GraphicsExpression {

   /**
    * A single context is used with no transform, anti-aliasing and fractional metrics, so bounds
    * do not depend on the device.
    */
   private static final FontRenderContext FRC = new FontRenderContext(null, true, true);

   private final String text, position, fontName;
   private final Unit x, y, size;
   private final IntRectangle bounds;

   /** Plain numbers are taken in unit, when it is not null; size and fontName may be null. */
   public Text(String text, Unit x, Unit y, String position, Unit size, String fontName, Unit unit)
      throws ConformanceException, NumericException {
      this.text = text;
      this.x = inUnit(x, unit);
      this.y = inUnit(y, unit);
      this.position = position;
      this.size = size == null ? null : inUnit(size, unit);
      this.fontName = fontName;
      // Without a size the bounds are the single point (x, y).
      if (this.size == null) {
         bounds = new IntRectangle(this.x, this.y, this.x, this.y);
      } else {
         // Measuring at size 1 gives offsets per unit of size, which are then multiplied by the
         // size.
         double[] box = box(text, position, fontName, 1);
         // For example, text 2.5 wide per unit that is centred has box[0] = -1.25, so a size of 10
         // puts left at x - 12.5.
         Unit left = UnitMath.add(this.x, UnitMath.multiply(new DecimalNumber(box[0]), this.size));
         Unit top = UnitMath.add(this.y, UnitMath.multiply(new DecimalNumber(box[1]), this.size));
         bounds = new IntRectangle(left, top,
                                   UnitMath.add(left, UnitMath.multiply(new DecimalNumber(box[2]), this.size)),
                                   UnitMath.add(top, UnitMath.multiply(new DecimalNumber(box[3]), this.size)));
      }
   }

   /** The font of the given name at the given size; the default sans-serif font for null. */
   static Font font(String fontName, float size) {
      // The Font constructor takes only an int size, so deriveFont gives a fractional size.
      return new Font(fontName == null ? Font.SANS_SERIF : fontName, Font.PLAIN, 1).deriveFont(size);
   }

   /**
    * Where the text lies from its point, for a font of the given size:
    * left, top, width and height, and the baseline's offset from the top.
    */
   static double[] box(String text, String position, String fontName, float size) {
      // The text is measured at size 100 and scaled linearly by size / 100.
      Font f = font(fontName, 100);
      Rectangle2D r = f.getStringBounds(text, FRC);
      LineMetrics lm = f.getLineMetrics(text, FRC);
      double scale = size / 100.0;
      // The height is ascent plus descent, without leading.
      double w = r.getWidth() * scale, h = (lm.getAscent() + lm.getDescent()) * scale;
      String p = position == null ? "" : position.toLowerCase();
      // The words are matched anywhere in the string, ignoring case. "left" wins if both left and
      // right appear, and with neither the text is centred.
      double left = p.indexOf("left") >= 0 ? -w : p.indexOf("right") >= 0 ? 0 : -w / 2;
      double top = p.indexOf("top") >= 0 ? -h : p.indexOf("bottom") >= 0 ? 0 : -h / 2;
      // The fifth value is the baseline's distance below the box's top.
      return new double[] { left, top, w, h, lm.getAscent() * scale };
   }

   public IntRectangle getBounds() {
      return bounds;
   }

   public void draw(GraphicsTarget target) {
      target.drawText(text, x, y, position, size, fontName);
   }

   public String getTypeName() {
      return "Text";
   }
}
