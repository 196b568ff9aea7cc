package calrira.functions;

import calrira.errors.NotAnIntegerException;
import calrira.expr.ArgumentException;
import calrira.expr.ArrayExpression;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ExpressionFactory;
import calrira.numeric.NumericException;

/**
 * DFT[array, divFactor]: the discrete Fourier transform of an array of numbers, by the naive
 * method.  divFactor -1 (the default) divides by N, 0 by sqrt(N), 1 not at all; the exponent is
 * positive.  An array of rows gets the two-dimensional transform.  The subclasses are the inverse
 * and the fast transforms.
 */
class DftFunction extends BinaryFunction {

   DftFunction(BuiltinFunctions2 owner, boolean pure) {
      super(pure);
      // Argument 1, divFactor, defaults to -1, which divides by N.
      setDefaultArgument(1, ExpressionFactory.fromInt(-1));
   }

   protected Expression applyTwo(Environment env, Expression array, Expression divFactor)
      throws EvaluationException, NumericException {
      try {
         if (array instanceof ArrayExpression) {
            ArrayExpression a = (ArrayExpression) array;
            // Only the first element decides the shape: if it is an array, the input is treated as
            // rows. An empty array takes the one-dimensional path.
            boolean matrix = a.getChildCount() > 0 && a.getChild(0) instanceof ArrayExpression;
            return transform(a, BuiltinFunctions.toInt(divFactor), matrix, env);
         }
      } catch (NotAnIntegerException e) {
      }
      // A non-integer divFactor gets this same error, as does a non-array argument.
      throw new ArgumentException("Arguments to " + getName() + "[array, divFactor] must be an array of numbers and an integer.", this);
   }

   /**
    * The matrix flag is decided once, in applyTwo, and passed in here.
    */
   protected ArrayExpression transform(ArrayExpression array, int divFactor, boolean matrix, Environment env)
      throws EvaluationException, NumericException {
      return matrix ? FourierTransform.dftMatrixExpression(array, divFactor, 1, env)
         : FourierTransform.dftExpression(array, divFactor, 1, env);
   }
}
