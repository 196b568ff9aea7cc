/*
 * Reuses DftFunction's handling and only overrides transform, sending the array to
 * FourierTransform's inverse FFT.
 */
package calrira.functions;

import calrira.expr.ArrayExpression;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.numeric.NumericException;

/**
 * InverseFFT[array, divFactor]: the inverse of FFT with the same divFactor.
 */
class InverseFftFunction extends DftFunction {

   InverseFftFunction(BuiltinFunctions2 owner, boolean pure) {
      super(owner, pure);
   }

   protected ArrayExpression transform(ArrayExpression array, int divFactor, boolean matrix, Environment env)
      throws EvaluationException, NumericException {
      // A true matrix flag selects the matrix variant; both variants get divFactor and the same
      // fixed trailing argument 1.
      return matrix ? FourierTransform.inverseFftMatrixExpression(array, divFactor, 1, env)
         : FourierTransform.inverseFftExpression(array, divFactor, 1, env);
   }
}
