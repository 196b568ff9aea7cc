package calrira.graphics;

import calrira.errors.ConformanceException;
import calrira.numeric.NumericException;
import calrira.numeric.NumericRangeException;
import calrira.numeric.OverlapException;
import calrira.units.Unit;
import calrira.units.UnitFactory;
import calrira.units.UnitMath;

/**
 * An axis-aligned rectangle with its sides as units.  The corners may be
 * given in either order; left is kept at most right and top at most bottom.
 */
public class IntRectangle {

   private final Unit left, top, right, bottom;

   public IntRectangle(Unit left, Unit top, Unit right, Unit bottom)
      throws ConformanceException, NumericException {
      // Corners in the wrong order are swapped, so for example (5, 0, 2, 3) becomes left 2, right
      // 5.
      boolean swapX = UnitMath.compare(left, right) > 0;
      boolean swapY = UnitMath.compare(top, bottom) > 0;
      this.left = swapX ? right : left;
      this.right = swapX ? left : right;
      this.top = swapY ? bottom : top;
      this.bottom = swapY ? top : bottom;
   }

   /** A rectangle of whole device pixels. */
   public IntRectangle(int left, int top, int right, int bottom)
      throws ConformanceException, NumericException, NumericRangeException {
      // Java requires this() to come first, so the int check runs only after the unit constructor
      // has run.
      this(UnitFactory.fromInt(left), UnitFactory.fromInt(top),
           UnitFactory.fromInt(right), UnitFactory.fromInt(bottom));
      // The check uses the raw ints, because the unit constructor would have silently swapped
      // reversed corners.
      if (right < left || bottom < top)
         throw new NumericRangeException("Rectangle has negative size.");
   }

   public Unit getLeft() { return left; }

   public Unit getTop() { return top; }

   public Unit getRight() { return right; }

   public Unit getBottom() { return bottom; }

   public Unit getWidth() {
      return subtract(right, left);
   }

   public Unit getHeight() {
      return subtract(bottom, top);
   }

   /** a - b, which the constructor has already compared, so they conform. */
   private static Unit subtract(Unit a, Unit b) {
      // The subtraction's checked exceptions are turned into IllegalStateException, since callers
      // of getWidth and getHeight cannot handle them.
      try {
         return UnitMath.subtract(a, b);
      } catch (ConformanceException | NumericException e) {
         throw new IllegalStateException(e.toString());
      }
   }

   /** The smallest rectangle that holds this one's corners after the transform. */
   public IntRectangle transform(Transform t) throws ConformanceException, NumericException {
      // A null transform returns this same rectangle, not a copy.
      if (t == null)
         return this;
      // All four corners are transformed because a rotation can move any of them to the extreme.
      Unit[] p1 = t.apply(left, top), p2 = t.apply(right, top);
      Unit[] p3 = t.apply(left, bottom), p4 = t.apply(right, bottom);
      Unit[][] p = { p2, p3, p4 };
      Unit l = p1[0], r = p1[0], tp = p1[1], b = p1[1];
      for (int i = 0; i < p.length; i++) {
         l = UnitMath.minimum(l, p[i][0]);
         r = UnitMath.maximum(r, p[i][0]);
         tp = UnitMath.minimum(tp, p[i][1]);
         b = UnitMath.maximum(b, p[i][1]);
      }
      return new IntRectangle(l, tp, r, b);
   }

   /** The area common to both; OverlapException if they do not meet. */
   public static IntRectangle intersection(IntRectangle a, IntRectangle b)
      throws ConformanceException, NumericException, OverlapException {
      Unit l = UnitMath.maximum(a.left, b.left), r = UnitMath.minimum(a.right, b.right);
      Unit t = UnitMath.maximum(a.top, b.top), bt = UnitMath.minimum(a.bottom, b.bottom);
      // Edges that only touch (l equal to r) count as meeting and give a rectangle of zero width.
      if (UnitMath.compare(l, r) > 0 || UnitMath.compare(t, bt) > 0)
         throw new OverlapException("The rectangles do not overlap.");
      return new IntRectangle(l, t, r, bt);
   }

   /** The smallest rectangle that holds both; a null one adds nothing. */
   public static IntRectangle union(IntRectangle a, IntRectangle b)
      throws ConformanceException, NumericException {
      // If both are null, the result is null.
      if (b == null)
         return a;
      if (a == null)
         return b;
      return new IntRectangle(UnitMath.minimum(a.left, b.left), UnitMath.minimum(a.top, b.top),
                              UnitMath.maximum(a.right, b.right), UnitMath.maximum(a.bottom, b.bottom));
   }
}
