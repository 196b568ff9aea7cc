package calrira.numeric;

/**
 * An interval [lo, hi] of real values, with an optional main value inside it.
 */
public class Interval implements Conversion {

   final RationalScale lo, main, hi;

   Interval(RationalScale lo, RationalScale main, RationalScale hi) {
      this.lo = lo;
      this.main = main;
      this.hi = hi;
   }

   /**
    * The interval between a and b (in either order) with the given main value or null; a single
    * value when the bounds are equal and intervals collapse.
    */
   static Conversion create(RationalScale a, RationalScale main, RationalScale b) {
      // The bounds are put in order; main is not checked to lie between them.
      if (NumberFormatter.compareReal(a, b) > 0) {
         RationalScale t = a;
         a = b;
         b = t;
      }
      // A collapsed interval loses its main value; the result is the common bound.
      if (IntervalSettings.collapseIntervals && NumberFormatter.compareReal(a, b) == 0)
         return a;
      return new Interval(a, main, b);
   }

   public boolean isInteger() { return false; }

   public boolean isInt() { return false; }

   public boolean isLong() { return false; }

   public boolean isRational() { return false; }

   public boolean isExact() { return lo.isExact() && hi.isExact() && (main == null || main.isExact()); }

   public boolean isReal() { return false; }

   public boolean isInterval() { return true; }

   public boolean equals(Object o) {
      return o instanceof Conversion && NumberFormatter.equals(this, (Conversion) o);
   }

   /**
    * Only the bounds are hashed, as NumberFormatter.equals compares only the bounds.
    */
   public int hashCode() { return lo.hashCode() * 31 + hi.hashCode(); }

   public String toString() {
      // Input form writes union[...] so the text reads back as an interval.
      return (NumberFormatter.inputForm ? "union[" : "[") + lo + ", " + (main == null ? "" : main + ", ") + hi + "]";
   }
}
