package calrira.functions;

import calrira.expr.ArrayExpression;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.numeric.NumericException;

/**
 * FFT[array, divFactor]: as DFT, by the fast (radix 2) method; the array is padded with zeros to a
 * power of two.
 */
class FftFunction extends DftFunction {

   FftFunction(BuiltinFunctions2 owner, boolean pure) {
      super(owner, pure);
   }

   /**
    * matrix chooses the two-dimensional transform. divFactor is passed unchanged, so scaling
    * matches DFT; only the method differs.
    */
   protected ArrayExpression transform(ArrayExpression array, int divFactor, boolean matrix, Environment env)
      throws EvaluationException, NumericException {
      return matrix ? FourierTransform.fftMatrixExpression(array, divFactor, 1, env)
         : FourierTransform.fftExpression(array, divFactor, 1, env);
   }
}
