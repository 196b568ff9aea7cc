package calrira.date;

import calrira.expr.ArgumentException;
import calrira.expr.DateExpression;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.UnitExpressionFactory;
import calrira.numeric.ConversionException;
import calrira.numeric.Number;
import calrira.numeric.NumberFactory2;
import calrira.numeric.NumericException;
import calrira.units.Unit;
import calrira.units.UnitMath;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.math.RoundingMode;
import java.time.DateTimeException;
import java.time.Duration;
import java.time.ZonedDateTime;

/**
 * Arithmetic with dates: a date plus or minus a time is a date, and a
 * date minus a date is a time.  Times are values with the dimensions of
 * time, counted to the nanosecond.  (DateFormatter.compare orders dates.)
 */
public class DateMath {

   /**
    * Times are counted exactly as whole nanoseconds in BigIntegers.
    */
   private static final BigInteger NANOS_PER_SECOND = BigInteger.valueOf(1000000000);

   private DateMath() { }

   /** The date (both ends of an interval) moved later by the time. */
   public static DateExpression add(DateExpression date, Unit time, Environment env)
      throws EvaluationException {
      return shift(date, toDuration(time, env), env);
   }

   /** The date (both ends of an interval) moved earlier by the time. */
   public static DateExpression subtract(DateExpression date, Unit time, Environment env)
      throws EvaluationException {
      return shift(date, toDuration(time, env).negated(), env);
   }

   /** a - b: the time from the start of b to the start of a, in seconds. */
   public static Expression difference(DateExpression a, DateExpression b, Environment env)
      throws EvaluationException {
      // Only the starts are used; the end of an interval is ignored. Dates in different zones are
      // compared as instants.
      Duration d = Duration.between(b.getDate().getStart(), a.getDate().getStart());
      // Duration keeps nanos in 0..999999999 with the sign in the seconds. So -0.5 s is -1 s +
      // 500000000 ns, which gives -500000000.
      BigInteger nanos = BigInteger.valueOf(d.getSeconds()).multiply(NANOS_PER_SECOND)
         .add(BigInteger.valueOf(d.getNano()));
      try {
         // The time as an exact ratio of nanoseconds to 10^9, times one second. For example, 90 s
         // is 90000000000/1000000000 s.
         return UnitExpressionFactory.fromUnit(UnitMath.multiply(
            NumberFactory2.createRational(Number.fromBigInteger(nanos), Number.fromBigInteger(NANOS_PER_SECOND)),
            env.getUnitManager().getUnit("s")));
      } catch (NumericException | ConversionException e) {
         throw new ArgumentException("Cannot subtract the dates: " + e.getMessage(), a);
      }
   }

   private static DateExpression shift(DateExpression date, Duration d, Environment env)
      throws ArgumentException {
      DateValue v = date.getDate();
      try {
         // Duration is added on the instant timeline, so across a daylight-saving change the clock
         // time moves by more or less than the duration. Both ends move alike, so an interval
         // keeps its length.
         ZonedDateTime start = v.getStart().plus(d);
         return new DateExpression(v.isInterval() ? new DateValue(start, v.getEnd().plus(d)) :
                                   new DateValue(start));
      } catch (DateTimeException | ArithmeticException e) {
         // Reached when the result is past the range of years java.time supports, or when the
         // arithmetic overflows.
         throw new ArgumentException("The date is out of range: " + e.getMessage(), date);
      }
   }

   /** The time as a Duration; an ArgumentException if it is not a real time. */
   private static Duration toDuration(Unit time, Environment env) throws ArgumentException {
      try {
         // The quotient is dimensionless only when the time has the dimension of time. For
         // example, 2 min / s gives 120.
         Unit seconds = UnitMath.divide(time, env.getUnitManager().getUnit("s"));
         if (UnitMath.isDimensionless(seconds)) {
            BigDecimal s = UnitMath.toReal(seconds).toBigDecimal(MathContext.DECIMAL128);
            // Rounds half-even to whole nanoseconds. divideAndRemainder truncates toward zero, so
            // -1.5 s gives -1 and -500000000, and Duration.ofSeconds accepts a negative
            // adjustment.
            BigInteger[] qr = s.movePointRight(9).setScale(0, RoundingMode.HALF_EVEN).toBigInteger()
               .divideAndRemainder(NANOS_PER_SECOND);
            // longValueExact throws an ArithmeticException past the long range; it is caught
            // below.
            return Duration.ofSeconds(qr[0].longValueExact(), qr[1].longValue());
         }
      } catch (NumericException | ArithmeticException e) {
         // Reported below.
      }
      throw new ArgumentException("Only a real time (such as 3 s) can be added to or " +
                                  "subtracted from a date.", null);
   }
}
