package calrira.functions;

import calrira.errors.ConformanceException;
import calrira.errors.NotAnIntegerException;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ExpressionConstants;
import calrira.numeric.NumberFormatter;
import calrira.numeric.NumericException;
import calrira.units.Unit;
import calrira.units.UnitMath;

/**
 *  Sleeps for the given amount of time, which must have dimensions of time.
 */
class SleepFunction extends UnaryFunction {
  private final BuiltinFunctions owner;

  SleepFunction(BuiltinFunctions owner, boolean pure) throws ArgumentException {
    super(pure);
    this.owner = owner;
  }

  protected Expression applyUnary(Environment env, Expression arg)
          throws EvaluationException {
    // First, get a conversion constant to the unit 'nanoseconds', so we
    // use Calrira's unit code to divide into the correct number of
    // seconds, etc.

    // Nanoseconds is our smallest unit in Java that we can actually
    // pass -- anything smaller will be ignored.

    Unit nanoseconds = env.getUnitManager().getUnit("ns");

    // A missing unit only prints a message; execution continues to the division below.
    if (nanoseconds == null) {
      env.outputln(
        "In sleep[] function:  Could not get unit 'ns' (for nanoseconds.)  Unable to sleep.");
    }

    Unit funcArgUnit = BuiltinFunctions.toUnit(arg);

    long nanoseconds_to_sleep = 0;

    try {
      // Now, convert this to our nanosecond unit.
      Unit toSleep = UnitMath.divide(funcArgUnit, nanoseconds);

      // Dividing by one nanosecond leaves a dimensionless number only when the argument is a time;
      // any other dimension is rejected here.
      if (!UnitMath.isDimensionless(toSleep)) {
        throw new ArgumentException("Argument to sleep[time] must have dimensions of time.  Value was " + env.format(arg), arg);
      }

      // Now convert toSleep into a long.

      // First, try converting it to a fixnum.
      try {
        // A fraction of a nanosecond is dropped: 1/3 s sleeps 333333333 ns.
        nanoseconds_to_sleep = UnitMath.toLong(NumberFormatter.trunc(UnitMath.getScale(toSleep)));
      } catch (NotAnIntegerException nai) {
          // A count too large for a long leaves the sleep time at zero.
      } catch (ConformanceException ce) {
          // This should not happen -- we already checked to make sure it was a time.
      }
    } catch (NumericException de) {
      throw new ArgumentException("Argument to sleep[time] must be a real number with dimensions of time.  Value was " + env.format(arg), arg);
    }

    // Sleep for however many nanoseconds we calculated in the amount of time.

    try {
      // The count is split into milliseconds and leftover nanoseconds; for example, 1500000 ns
      // gives 1 ms plus 500000 ns.
      Thread.sleep(nanoseconds_to_sleep / 1000000, (int) (nanoseconds_to_sleep - nanoseconds_to_sleep / 1000000 * 1000000));
    } catch (InterruptedException ie) {
      // An interrupt is a request to stop the program (the window's Stop button).
      throw new EvaluationException("Program stopped.", this);
    }

    return ExpressionConstants.VOID;
  }
}
