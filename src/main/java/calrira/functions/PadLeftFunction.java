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
 * This implements a function which takes in a string, a number, and
 * a single-character string and returns a string padded on the left with the
 * character up to the specified number of characters.
 */
class PadLeftFunction extends TernaryFunction {
  private final BuiltinFunctions owner;

  PadLeftFunction(BuiltinFunctions owner, boolean pure) throws ArgumentException {
    super(pure);
    this.owner = owner;
  }

  protected Expression applyTernary(Environment env, Expression arg1,
                                  Expression arg2, Expression arg3)
          throws EvaluationException {
    String arg1str;

    // The first argument may be of any type; anything that is not a string is padded in its
    // formatted form.
    if (arg1 instanceof StringValue) {
      arg1str = ((StringValue) arg1).getString();
    } else {
        // Convert anything into a string
        arg1str = env.format(arg1);
    }

    if (arg3 instanceof StringValue) {
      try {
        // A non-integer width is caught below and reported as a type error.
        final int outputWidth = BuiltinFunctions.toInt(arg2);
        // A width of zero is allowed; only negative widths are rejected.
        if (outputWidth < 0)
          throw new ArgumentException("Second argument to padLeft[str, width, padChar] must be a positive integer.  Value was " + outputWidth + ".",
              this);

        final String padChar = ((StringValue) arg3).getString();

        // The padding string is checked by its character count, so the check counts characters
        // rather than Java chars.
        if (StringUtils.codePointCount(padChar) != 1)
          throw new ArgumentException("Third argument to padLeft[str, width, padChar] must be a single-character string.  Value was \"" +
                  padChar + "\".",
                  this);

        return new StringConstant(
          StringUtils.padLeft(arg1str, outputWidth, StringUtils.characterAt(padChar, 0)));
      } catch (NotAnIntegerException nai) {
          // go down to the message below
      }
      // This is reached only after a non-integer width.
      throw new ArgumentException("Arguments to padLeft[str, width, padChar] must be [string, int, string].",
        this);
    } else
      throw new ArgumentException("Arguments to padLeft[str, width, padChar] must be [string, int, string].",
        this);
  }

}
