package calrira.graphics;

import calrira.errors.NotRealException;
import calrira.expr.ArgumentException;
import calrira.expr.ArrayExpression;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.functions.BuiltinFunctions;
import calrira.functions.Kernel;

/**
 * Makes convolution kernels from Calrira arrays.
 */
public class KernelUtils {

   /**
    * A kernel from a rectangular array of rows of reals; its centre is the
    * middle element, so a 3 by 3 array runs from -1 to 1 each way.
    */
   public static Kernel toKernel(ArrayExpression array, Environment env) throws EvaluationException {
      int rows = array.getChildCount();
      // An empty array is an error; each row must also be non-empty.
      if (rows == 0)
         throw new ArgumentException("Kernel must have at least one row.", array);
      double[][] values = new double[rows][];
      for (int r = 0; r < rows; r++) {
         Expression row = array.getChild(r);
         int cols = row.getChildCount();
         // Every row is checked against the first row's length.
         if (cols == 0 || (r > 0 && cols != values[0].length))
            throw new ArgumentException("Kernel rows must all have the same, non-zero length.", array);
         values[r] = new double[cols];
         for (int c = 0; c < cols; c++) {
            try {
               values[r][c] = BuiltinFunctions.toDouble(row.getChild(c));
            } catch (NotRealException e) {
               throw new ArgumentException("Kernel values must be real numbers.", row.getChild(c));
            }
         }
      }
      // Integer halving puts the origin at the middle. With 4 rows it is -2, so the rows run from
      // -2 to 1.
      return new Kernel(-(rows / 2), -(values[0].length / 2), values);
   }
}
