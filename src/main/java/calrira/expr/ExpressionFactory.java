package calrira.expr;

import calrira.numeric.Conversion;
import calrira.numeric.ConversionException;
import calrira.numeric.DecimalNumber;
import calrira.numeric.Number;
import calrira.numeric.NumberFactory;
import calrira.numeric.NumberFactory2;
import calrira.units.DimensionList;

import java.math.BigInteger;

/**
 * Makes the expressions of numbers (dimensionless units), and holds constant expressions.
 */
public class ExpressionFactory {

   /**
    * Static fields are set in textual order, so HALF is set in the static block after all the
    * fields above it.
    */
   public static final UnitExpression ZERO = fromInt(0);

   /** The value of an argument left out, such as the length 1 of a one-element slice. */
   public static final UnitExpression DEFAULT = fromInt(1);

   /** 1/2, the exponent of a square root. */
   public static final UnitExpression HALF;

   /** The default horizontal separator of formatTable: a negative code point, no line. */
   public static final UnitExpression FORMAT_TABLE_DEFAULT = fromInt(-1);

   /** The default second argument of product[x]. */
   public static final Expression DEFAULT_TYPE = UndefinedValue.UNDEFINED;

   /** Argument types that registrations name through FunctionBase.setArgumentType. */
   public static final String ARRAY = "array", NUMBER = "number";

   static {
      try {
         // createRational throws a checked exception, and a blank final must be set for the class
         // to load, so the exception becomes an initializer error.
         HALF = fromNumber(NumberFactory2.createRational(1, 2));
      } catch (ConversionException e) {
         throw new ExceptionInInitializerError(e);
      }
   }

   /** The number as a dimensionless value. */
   public static UnitExpression fromNumber(Conversion value) {
      return UnitExpressionFactory.fromNumber(value, DimensionList.DIMENSIONLESS);
   }

   public static UnitExpression fromNumber(BigInteger value) {
      return fromNumber(Number.fromBigInteger(value));
   }

   /** A floating value. */
   public static UnitExpression fromNumber(double value) {
      // Kept as a DecimalNumber built from the double, unlike HALF, which is built as the rational
      // 1/2.
      return fromNumber(new DecimalNumber(value));
   }

   public static UnitExpression fromInt(int value) {
      return fromNumber(NumberFactory.valueOf(value));
   }

   public static UnitExpression fromLong(long value) {
      // Goes through BigInteger, so any long is accepted.
      return fromNumber(BigInteger.valueOf(value));
   }
}
