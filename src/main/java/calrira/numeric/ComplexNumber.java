package calrira.numeric;

/**
 * A complex value re + im i with real parts; the imaginary part is never zero.
 */
public class ComplexNumber implements Conversion {

   final RationalScale re, im;

   ComplexNumber(RationalScale re, RationalScale im) {
      this.re = re;
      this.im = im;
   }

   /** re + im i; just re when im is zero. */
   public static Conversion create(RationalScale re, RationalScale im) {
      // The invariant that im is never zero is kept here; the constructor does not check it, so
      // direct callers must pass a nonzero im.
      return im.signum() == 0 ? re : new ComplexNumber(re, im);
   }

   public boolean isInteger() { return false; }

   public boolean isInt() { return false; }

   public boolean isLong() { return false; }

   public boolean isRational() { return false; }

   public boolean isExact() { return re.isExact() && im.isExact(); }

   public boolean isReal() { return false; }

   public boolean isInterval() { return false; }

   public boolean equals(Object o) {
      return o instanceof Conversion && NumberFormatter.equals(this, (Conversion) o);
   }

   public int hashCode() { return re.hashCode() * 31 + im.hashCode(); }

   /** For example "3 + 4 i", "-2 i" or "1/2 - 1/3 i", with the imaginary symbol that is set. */
   public String toString() {
      // Input form always uses i, so the text reads back whatever symbol is set.
      String i = " " + (NumberFormatter.inputForm ? "i" : NumberFormatter.imaginarySymbol);
      // A zero real part shows only the imaginary term.
      if (re.signum() == 0)
         return im + i;
      // A negative im is shown with a minus sign and its negated value, so no "+ -" appears.
      if (im.signum() < 0)
         return re + " - " + NumberFormatter.negate(im) + i;
      return re + " + " + im + i;
   }
}
