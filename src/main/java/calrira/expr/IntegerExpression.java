package calrira.expr;

import calrira.numeric.Number;
import calrira.units.Unit;

import java.math.BigInteger;

/**
 * A dimensionless integer.
 */
public class IntegerExpression extends UnitExpression {

   IntegerExpression(Unit unit) {
      super(unit);
   }

   /** The low 64 bits of the value. */
   public long longValue() { return bigIntegerValue().longValue(); }

   /**
    * The scale is cast to calrira.numeric.Number, so a scale of another type throws
    * ClassCastException.
    */
   public BigInteger bigIntegerValue() { return ((Number) getScale()).getBigInteger(); }
}
