/*
 * Decodes a URL-encoded string using a character encoding named by the caller and returns the
 * decoded text as a string constant. Both arguments must be strings. An unsupported encoding is
 * reported as an ArgumentException that carries the underlying exception's text.
 */
package calrira.functions;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.StringConstant;
import calrira.expr.StringValue;
import calrira.net.URLDecoding;

import java.io.UnsupportedEncodingException;

/**  This implements a function which takes two arguments, the first being the string
 *   to decode, and the second being the encoding.
 */
class UrlDecodeFunction extends BinaryFunction {
  private final BuiltinFunctions owner;

  UrlDecodeFunction(BuiltinFunctions owner, boolean pure) throws ArgumentException {
    super(pure);
    this.owner = owner;
  }

  protected Expression applyTwo(Environment env, Expression arg1, Expression arg2)
          throws EvaluationException {
    // Only the types are checked here. Whether the encoding name is valid is left to
    // URLDecoding.decode, which reports it by throwing.
    if ((arg1 instanceof StringValue) &&
            (arg2 instanceof StringValue)) {
      final String stringToDecode = ((StringValue) arg1).getString();
      final String encoding = ((StringValue) arg2).getString();

      try {
        return new StringConstant(
          URLDecoding.decode(stringToDecode, encoding)
        );
      } catch (UnsupportedEncodingException uee) {
        // Converting the checked UnsupportedEncodingException means callers see an
        // ArgumentException, the same type used for the other bad-argument cases in this method.
        throw new ArgumentException("Unsupported encoding in call to URLDecode:\n  " + uee, this);
      }
    } else
      throw new ArgumentException("Arguments to URLDecode must both be strings, with the second being a valid encoding type.", this);
  }
}
