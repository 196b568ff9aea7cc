package calrira.units;

/**
 * Operations on dimension lists.
 */
public class DimensionUtils {

   /** The index of the base dimension if the list is exactly one base dimension to the power 1, else -1. */
   public static int baseDimensionIndex(DimensionList d) {
      int max = d.getMaxIndex();
      // [0, 1] gives 1. Both [1, 1] and m^2 give -1.
      return max >= 0 && d.equals(DimensionList.base(max)) ? max : -1;
   }

   /** The dimensions of a quotient of units with the dimensions a and b. */
   public static DimensionList divideDimensions(DimensionList a, DimensionList b) {
      // The exponents of b are subtracted: m divided by s gives m s^-1.
      return a.plus(b, -1, 1);
   }

   public static boolean sameDimensions(DimensionList a, DimensionList b) {
      return a.equals(b);
   }
}
