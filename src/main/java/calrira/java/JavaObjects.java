package calrira.java;

import java.math.BigInteger;

import calrira.expr.BooleanExpression;
import calrira.expr.Expression;
import calrira.expr.ExpressionFactory;
import calrira.expr.StringConstant;
import calrira.expr.UndefinedValue;

/**
 * Turns Java objects into values.
 */
public final class JavaObjects {

   private JavaObjects() {
   }

   /** A Java object as a value: an array as a JavaArray, any other object as a JavaObject. */
   public static Expression wrap(Object object) {
      // getClass needs a non-null object; toExpression turns null into undef before it calls this.
      return object.getClass().isArray() ? new JavaArray(object) : new JavaObject(object);
   }

   /**
    * The value of a Java result: strings, characters, booleans, integers and
    * floating values become those values, null undef; other objects are wrapped.
    */
   public static Expression toExpression(Object o) {
      if (o == null)
         return UndefinedValue.UNDEFINED;
      // An Expression returned from Java passes through as it is, not wrapped again.
      if (o instanceof Expression)
         return (Expression) o;
      // A char becomes a one-character string, not a number.
      if (o instanceof String || o instanceof Character)
         return new StringConstant(o.toString());
      if (o instanceof Boolean)
         return BooleanExpression.valueOf(((Boolean) o).booleanValue());
      if (o instanceof BigInteger)
         return ExpressionFactory.fromNumber((BigInteger) o);
      // Byte, Short and Integer widen to long; Character is taken above, so it never counts as a
      // number.
      if (o instanceof Long || o instanceof Integer || o instanceof Short || o instanceof Byte)
         return ExpressionFactory.fromLong(((Number) o).longValue());
      // A Float is widened to double before it becomes a value.
      if (o instanceof Double || o instanceof Float)
         return ExpressionFactory.fromNumber(((Number) o).doubleValue());
      return wrap(o);
   }
}
