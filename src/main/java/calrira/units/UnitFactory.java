package calrira.units;

import calrira.numeric.Conversion;
import calrira.numeric.ConversionException;
import calrira.numeric.NumberConstants;
import calrira.numeric.NumberFactory;
import calrira.numeric.NumberFactory2;
import calrira.numeric.NumericException;

/**
 * A plain unit, a scale times a dimension list, and the units that the code makes from integers.
 */
public class UnitFactory implements Unit {

   /** Length is the first base dimension of units.txt. */
   private static final DimensionList LENGTH = DimensionList.base(0);

   /** One pixel: NumberConstants.PIXEL_SCALE of an inch, which is 254/10000 m. */
   public static final Unit pixelUnit;

   /** Zero pixels. */
   public static final Unit zero = new UnitFactory(NumberFactory.ZERO, LENGTH);

   static {
      // Checked exceptions cannot leave a static initializer. Wrapping them makes the class fail
      // to load. LENGTH is declared above zero and this block, so it is set before they use it.
      try {
         // 254/10000 m is one inch, exactly as a rational.
         pixelUnit = UnitMath.multiply(NumberConstants.PIXEL_SCALE,
                                       new UnitFactory(NumberFactory2.createRational(254, 10000), LENGTH));
      } catch (NumericException | ConversionException e) {
         throw new ExceptionInInitializerError(e);
      }
   }

   private final Conversion scale;
   private final DimensionList dimensions;

   public UnitFactory(Conversion scale, DimensionList dimensions) {
      this.scale = scale;
      this.dimensions = dimensions;
   }

   /** The dimensionless integer n. */
   public static UnitFactory fromInt(int n) {
      // Dimensionless, so multiplying by it leaves dimensions unchanged.
      return new UnitFactory(NumberFactory.valueOf(n), DimensionList.DIMENSIONLESS);
   }

   /** n pixels. */
   public static Unit pixels(int n) throws NumericException {
      // Fails with NumericException from the product.
      return UnitMath.multiply(NumberFactory.valueOf(n), pixelUnit);
   }

   public Conversion getScale() { return scale; }

   public DimensionList getDimensionList() { return dimensions; }
}
