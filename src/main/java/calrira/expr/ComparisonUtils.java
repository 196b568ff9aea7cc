package calrira.expr;

/**
 * Tests of values against each other.
 */
public class ComparisonUtils {

   /**
    * True if the values are equal: the same object, equal as Java objects,
    * or equal in the default order (so 1 equals 1.0, and 1 m equals 100 cm).
    */
   public static boolean compare(Expression a, Expression b, ComparisonType type, Environment env) {
      // Identity and Java equality are tried before the ordered comparison.
      if (a == b || a.equals(b))
         return true;
      // Any error from the ordered comparison, such as mismatched dimensions, means unequal.
      try {
         return ExpressionComparator.compare(a, b, env) == 0;
      } catch (Exception e) {
         return false;
      }
   }
}
