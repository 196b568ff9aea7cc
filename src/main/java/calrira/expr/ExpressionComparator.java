package calrira.expr;

import calrira.date.DateFormatter;
import calrira.errors.ConformanceException;
import calrira.errors.DimensionMismatchException;
import calrira.numeric.IncomparableException;
import calrira.numeric.NumericException;
import calrira.units.UnitMath;

/**
 * The default order of values: numbers (with units of the same dimensions)
 * by value, strings by character, dates by time, false before true, and arrays element by
 * element, a shorter array first when one begins the other.  Values of
 * different kinds have no order, except that equal values compare equal.
 */
public class ExpressionComparator {

   /** Returns -1, 0 or 1 as a is less than, equal to or greater than b. */
   public static int compare(Expression a, Expression b, Environment env)
      throws DimensionMismatchException, IncomparableException {
      if (a instanceof UnitValue && b instanceof UnitValue) {
         try {
            // UnitMath decides, so 1 m and 100 cm give 0. Different dimensions throw
            // DimensionMismatchException.
            return Integer.signum(UnitMath.compare(((UnitValue) a).getUnit(), ((UnitValue) b).getUnit()));
         } catch (ConformanceException ce) {
            throw new DimensionMismatchException(ce.getMessage());
         } catch (NumericException ne) {
            throw new IncomparableException(ne.getMessage());
         }
      }
      if (a instanceof StringValue && b instanceof StringValue)
         return Integer.signum(((StringValue) a).getString().compareTo(((StringValue) b).getString()));
      if (a instanceof DateExpression && b instanceof DateExpression)
         return Integer.signum(DateFormatter.compare(((DateExpression) a).getDate(), ((DateExpression) b).getDate()));
      if (a instanceof BooleanExpression && b instanceof BooleanExpression)
         return Boolean.compare(((BooleanExpression) a).getBoolean(), ((BooleanExpression) b).getBoolean());
      if (a instanceof ArrayExpression && b instanceof ArrayExpression) {
         int na = a.getChildCount(), nb = b.getChildCount();
         try {
            // The first differing element decides, so [1, 2] comes before [1, 3].
            for (int i = 0; i < na && i < nb; i++) {
               int c = compare(a.getChild(i), b.getChild(i), env);
               if (c != 0)
                  return c;
            }
         } catch (InvalidChildException ice) {
            throw new IncomparableException(ice.getMessage());
         }
         // When one array begins the other, the shorter is first: [1] before [1, 2].
         return Integer.signum(na - nb);
      }
      // Values of other kinds compare only as equal. Anything else has no order.
      if (a.equals(b))
         return 0;
      throw new IncomparableException("Cannot compare " + a.getTypeName() + " with " + b.getTypeName() + ".");
   }
}
