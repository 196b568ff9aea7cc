/*
 * Reuses DftFunction's handling and only overrides transform, sending the array to
 * FourierTransform's inverse DFT.
 */
package calrira.functions;

import calrira.expr.ArrayExpression;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.numeric.NumericException;

/**
 * InverseDFT[array, divFactor]: the inverse of DFT with the same divFactor.
 */
class InverseDftFunction extends DftFunction {

   InverseDftFunction(BuiltinFunctions2 owner, boolean pure) {
      super(owner, pure);
   }

   protected ArrayExpression transform(ArrayExpression array, int divFactor, boolean matrix, Environment env)
      throws EvaluationException, NumericException {
      // A true matrix flag selects the matrix variant; both variants get divFactor and the same
      // fixed trailing argument 1.
      return matrix ? FourierTransform.inverseDftMatrixExpression(array, divFactor, 1, env)
         : FourierTransform.inverseDftExpression(array, divFactor, 1, env);
   }
}
