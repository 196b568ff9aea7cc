package calrira.functions;

import calrira.errors.NotAnIntegerException;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.StringConstant;
import calrira.expr.StringValue;
import calrira.text.StringUtils;

/**
 * This implements a function which takes in a string as the first argument and
 * an integer as the second argument and returns a string that is that
 * string concatenated with itself that argument's number of times.
 */
class RepeatFunction extends BinaryFunction {
  private final BuiltinFunctions owner;

  RepeatFunction(BuiltinFunctions owner, boolean pure) throws ArgumentException {
    super(pure);
    this.owner = owner;
  }

  protected Expression applyTwo(Environment env, Expression arg1, Expression arg2)
          throws EvaluationException {
    if (arg1 instanceof StringValue) {
      try {
        // A non-integer count throws NotAnIntegerException, which leads to the generic type error
        // below.
        final int repeatCount = BuiltinFunctions.toInt(arg2);
        // A count of zero is allowed and gives an empty string; only negative counts are rejected.
        if (repeatCount >= 0)
          return new StringConstant(
            StringUtils.repeat(((StringValue) arg1).getString(),
              repeatCount));
        else
          throw new ArgumentException("Second argument to repeat[str, times] must be a positive integer.  Value was " + repeatCount + ".",
                  this);
      } catch (NotAnIntegerException nai) {
          // go down to the message below
      }
      // This is reached only after a non-integer count, because every other path returns or throws
      // inside the try.
      throw new ArgumentException("Arguments to repeat[str, times] must be [string, int].",
        this);
    } else
      throw new ArgumentException("Arguments to repeat[str, times] must be [string, int].",
        this);
  }
}
