/*
 * Makes child[x, i] a two-argument function: the index is turned into an int and passed to the
 * getChild of x.
 */
package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.numeric.NumericException;

/**
 * child[x, i]: child i of the expression x, counted from 0.
 */
class ChildFunction extends BinaryFunction {

   ChildFunction(BuiltinFunctions owner, boolean pure) {
      super(pure);
   }

   protected Expression applyTwo(Environment env, Expression x, Expression index)
      throws EvaluationException, NumericException {
      // The getChild of x decides what an out-of-range index does.
      return x.getChild(BuiltinFunctions.toInt(index));
   }
}
