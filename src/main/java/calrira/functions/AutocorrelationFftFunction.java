package calrira.functions;

import calrira.expr.ArgumentException;
import calrira.expr.ArrayExpression;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.numeric.NumericException;

/**
 * autocorrelationFFT[array]: the autocorrelation of an array of numbers, by FFT of the array
 * padded to twice its length (so it does not wrap around).
 */
class AutocorrelationFftFunction extends UnaryFunction {

   AutocorrelationFftFunction(BuiltinFunctions2 owner, boolean pure) {
      super(pure);
   }

   protected Expression applyUnary(Environment env, Expression arg)
      throws EvaluationException, NumericException {
      // Only an ArrayExpression is accepted; other containers also raise this error, which carries
      // this function, not the argument, as its expression.
      if (!(arg instanceof ArrayExpression))
         throw new ArgumentException("Argument to autocorrelationFFT[x] must be an array of numbers.", this);
      return FourierTransform.autocorrelationExpression((ArrayExpression) arg, env);
   }
}
