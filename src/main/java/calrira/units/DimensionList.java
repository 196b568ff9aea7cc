package calrira.units;

import java.util.Arrays;

/**
 * The rational exponents of the base dimensions of a unit, by the index that the
 * DimensionManager gives each base dimension.  Length^1 Time^-2 is an acceleration, Length^1/2
 * the square root of a length; the empty list is dimensionless.  A list never changes.
 */
public final class DimensionList {

   /** The dimensions of plain numbers. */
   public static final DimensionList DIMENSIONLESS = new DimensionList(new int[0], new int[0]);

   /** Numerators and positive denominators of the exponents, in lowest terms, no trailing zeros. */
   private final int[] num, den;

   /**
    * Trailing zero exponents are trimmed, so [1, 0] and [1] are the same Length and equals and
    * hashCode agree.
    */
   private DimensionList(int[] num, int[] den) {
      int n = num.length;
      while (n > 0 && num[n - 1] == 0)
         n--;
      this.num = Arrays.copyOf(num, n);
      this.den = Arrays.copyOf(den, n);
   }

   /** The base dimension of the given index, to the power 1. */
   static DimensionList base(int index) {
      // base(2) gives numerators [0, 0, 1] over denominators [1, 1, 1].
      int[] n = new int[index + 1], d = new int[index + 1];
      Arrays.fill(d, 1);
      n[index] = 1;
      return new DimensionList(n, d);
   }

   /** The highest index whose exponent is not zero; -1 when dimensionless. */
   public int getMaxIndex() { return num.length - 1; }

   /**
    * Indices past the stored ones read as 0/1.
    */
   public int getNumerator(int index) { return index < num.length ? num[index] : 0; }

   public int getDenominator(int index) { return index < den.length ? den[index] : 1; }

   public boolean isDimensionless() { return num.length == 0; }

   /** Each exponent of this plus that of other times n/d (d &gt; 0): (1, 1) multiplies units. */
   DimensionList plus(DimensionList other, int n, int d) {
      int len = Math.max(num.length, other.num.length);
      int[] rn = new int[len], rd = new int[len];
      for (int i = 0; i < len; i++) {
         // a/b = num/den + (other num/den) * n/d. For example, m^1/2 plus m^1/2 with (1, 1) gives
         // a = 4 and b = 4, reduced to 1/1.
         long a = (long) getNumerator(i) * other.getDenominator(i) * d
                  + (long) other.getNumerator(i) * n * getDenominator(i);
         long b = (long) getDenominator(i) * other.getDenominator(i) * d;
         // A zero numerator gives g = b, so it becomes 0/1. b stays positive because d > 0.
         long g = gcd(Math.abs(a), b);
         // toIntExact throws ArithmeticException when a reduced part leaves the int range.
         rn[i] = Math.toIntExact(a / g);
         rd[i] = Math.toIntExact(b / g);
      }
      return new DimensionList(rn, rd);
   }

   /** The exponents of the given sign (1 or -1), made positive; the others become zero. */
   DimensionList part(int sign) {
      int[] rn = new int[num.length];
      for (int i = 0; i < num.length; i++)
         rn[i] = Integer.signum(num[i]) == sign ? Math.abs(num[i]) : 0;
      return new DimensionList(rn, den);
   }

   private static long gcd(long a, long b) {
      return b == 0 ? a : gcd(b, a % b);
   }

   public boolean equals(Object o) {
      return o instanceof DimensionList && Arrays.equals(num, ((DimensionList) o).num)
             && Arrays.equals(den, ((DimensionList) o).den);
   }

   public int hashCode() { return Arrays.hashCode(num) * 31 + Arrays.hashCode(den); }
}
