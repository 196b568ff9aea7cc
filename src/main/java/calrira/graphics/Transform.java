package calrira.graphics;

import calrira.errors.ConformanceException;
import calrira.expr.Environment;
import calrira.numeric.Conversion;
import calrira.numeric.NumericException;
import calrira.numeric.RationalScale;
import calrira.units.Unit;
import calrira.units.UnitFactory;
import calrira.units.UnitMath;

import java.awt.geom.AffineTransform;

/**
 * An affine transform of the drawing plane: x' = a x + c y + e and
 * y' = b x + d y + f.  The parts are units, so a transform can also change
 * the dimensions of what it moves, for example place plain numbers in inches.
 */
public class Transform {

   /**
    * As in AffineTransform: (a, b) is where the x axis goes, (c, d) where the y axis goes, and (e,
    * f) is the shift.
    */
   private final Unit a, b, c, d, e, f;

   private static final Unit ZERO = UnitFactory.fromInt(0);
   private static final Unit ONE = UnitFactory.fromInt(1);

   private Transform(Unit a, Unit b, Unit c, Unit d, Unit e, Unit f) {
      this.a = a;
      this.b = b;
      this.c = c;
      this.d = d;
      this.e = e;
      this.f = f;
   }

   /**
    * The parts a to d must have the same dimensions, and so must e and f;
    * all must be real.
    */
   public static Transform fromComponents(Unit a, Unit b, Unit c, Unit d, Unit e, Unit f,
                                          Environment env)
      throws NumericException, ConformanceException {
      Unit[] parts = { a, b, c, d, e, f };
      // Realness is checked before dimensions, so a complex part is reported as such and not as a
      // mismatch.
      for (int i = 0; i < parts.length; i++)
         if (!parts[i].getScale().isReal())
            throw new NumericException("The parts of a transform must be real.");
      if (!UnitMath.conformal(a, b) || !UnitMath.conformal(a, c) || !UnitMath.conformal(a, d))
         throw new ConformanceException("a, b, c and d of a transform must have the same dimensions.",
                                        a.getDimensionList(), d.getDimensionList());
      if (!UnitMath.conformal(e, f))
         throw new ConformanceException("e and f of a transform must have the same dimensions.",
                                        e.getDimensionList(), f.getDimensionList());
      return new Transform(a, b, c, d, e, f);
   }

   public static Transform translation(Unit dx, Unit dy, Environment env) {
      return new Transform(ONE, ZERO, ZERO, ONE, dx, dy);
   }

   public static Transform scaling(Unit sx, Unit sy, Environment env) {
      return new Transform(sx, ZERO, ZERO, sy, ZERO, ZERO);
   }

   /**
    * A rotation about the origin by an angle; a plain number is taken as
    * radians.  As GraphicsUtils.rotateCoordinateX does, positive angles turn
    * counterclockwise as seen, with the y axis growing downward.
    */
   public static Transform rotation(Unit theta, Environment env)
      throws NumericException, ConformanceException {
      Conversion radians = GraphicsUtils.toRadians(theta, env);
      // Anything but a RationalScale is rejected, since cos and sin need a real double.
      if (!(radians instanceof RationalScale))
         throw new NumericException("An angle must be a real value.");
      double t = ((RationalScale) radians).doubleValue();
      Unit cos = GraphicsExpression.fromDouble(Math.cos(t));
      Unit sin = GraphicsExpression.fromDouble(Math.sin(t));
      // b = -sin and c = sin: with y growing downward, t = π/2 maps (1, 0) to (0, -1), which is
      // upward, so positive angles turn counterclockwise on screen.
      return new Transform(cos, UnitMath.negate(sin), sin, cos, ZERO, ZERO);
   }

   /**
    * Maps the source rectangle onto the one centred at (cx, cy) with the
    * given width and height, turned by rotation (null for none).  With
    * keepAspect the source is scaled equally in both directions, as much as
    * fits.
    */
   public static Transform create(Unit srcLeft, Unit srcTop, Unit srcRight, Unit srcBottom,
                                  Unit cx, Unit cy, Unit width, Unit height, Unit rotation,
                                  boolean keepAspect, Environment env)
      throws ConformanceException, NumericException {
      // A scale is negative when the source runs right to left or bottom to top, which flips the
      // drawing on that axis.
      Unit sx = UnitMath.divide(width, UnitMath.subtract(srcRight, srcLeft));
      Unit sy = UnitMath.divide(height, UnitMath.subtract(srcBottom, srcTop));
      if (keepAspect) {
         // Both axes take the smaller magnitude, and each keeps its own sign so flips survive;
         // e.g. sx = 2, sy = -3 gives sx = 2, sy = -2.
         Unit s = UnitMath.minimum(UnitMath.abs(sx), UnitMath.abs(sy));
         sx = UnitMath.multiply(UnitMath.signum(sx), s);
         sy = UnitMath.multiply(UnitMath.signum(sy), s);
      }
      // Order: move the source centre to the origin, then scale, then rotate, then move to (cx,
      // cy); each concatenate puts its step after t.
      Transform t = translation(UnitMath.negate(UnitMath.average(srcLeft, srcRight)),
                                UnitMath.negate(UnitMath.average(srcTop, srcBottom)), env);
      t = scaling(sx, sy, env).concatenate(t);
      if (rotation != null)
         t = rotation(rotation, env).concatenate(t);
      return translation(cx, cy, env).concatenate(t);
   }

   /**
    * Maps the rectangle at (x, y) of size w by h onto the one at (x2, y2) of
    * size w2 by h2, turned by theta about its centre.  Unless stretch is
    * true the aspect ratio is kept.
    */
   public static Transform sizeRotation(Unit x, Unit y, Unit w, Unit h, Unit x2, Unit y2,
                                        Unit w2, Unit h2, Unit theta, boolean stretch,
                                        Environment env)
      throws ConformanceException, NumericException {
      // The target centre is (x2 + w2/2, y2 + h2/2); e.g. x2 = 10 and w2 = 4 give cx = 12.
      return create(x, y, UnitMath.add(x, w), UnitMath.add(y, h),
                    UnitMath.add(x2, UnitMath.half(w2)), UnitMath.add(y2, UnitMath.half(h2)),
                    w2, h2, theta, !stretch, env);
   }

   /** The transform that applies t first and then this one. */
   public Transform concatenate(Transform t) throws ConformanceException, NumericException {
      // Product of this and t with the shift as a third column. E.g. translation by (1, 0)
      // concatenated with scaling by 2 gives a = 2 and e = 1, so x' = 2x + 1: scale first, then
      // shift.
      return new Transform(sum(UnitMath.multiply(a, t.a), UnitMath.multiply(c, t.b), ZERO),
                           sum(UnitMath.multiply(b, t.a), UnitMath.multiply(d, t.b), ZERO),
                           sum(UnitMath.multiply(a, t.c), UnitMath.multiply(c, t.d), ZERO),
                           sum(UnitMath.multiply(b, t.c), UnitMath.multiply(d, t.d), ZERO),
                           sum(UnitMath.multiply(a, t.e), UnitMath.multiply(c, t.f), e),
                           sum(UnitMath.multiply(b, t.e), UnitMath.multiply(d, t.f), f));
   }

   /** The point (x, y) moved by this transform. */
   Unit[] apply(Unit x, Unit y) throws ConformanceException, NumericException {
      return new Unit[] { sum(UnitMath.multiply(a, x), UnitMath.multiply(c, y), e),
                          sum(UnitMath.multiply(b, x), UnitMath.multiply(d, y), f) };
   }

   private static Unit sum(Unit p, Unit q, Unit r) throws ConformanceException, NumericException {
      return GraphicsExpression.plus(GraphicsExpression.plus(p, q), r);
   }

   /** The same transform on values in base units, as Java2D uses it. */
   AffineTransform toAffineTransform() {
      // AffineTransform takes (m00, m10, m01, m11, m02, m12), the same order as a, b, c, d, e, f
      // here.
      return new AffineTransform(GraphicsExpression.si(a), GraphicsExpression.si(b),
                                 GraphicsExpression.si(c), GraphicsExpression.si(d),
                                 GraphicsExpression.si(e), GraphicsExpression.si(f));
   }
}
