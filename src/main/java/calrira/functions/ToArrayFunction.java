package calrira.functions;

import calrira.expr.ArrayUtils;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;

/**
 * array[x], toArray[x]: the values of x as a new array.  The values of a
 * container are collected; any other value gives a one-element array.
 */
class ToArrayFunction extends UnaryFunction {

   ToArrayFunction(BuiltinFunctions owner, boolean pure) {
      super(pure);
   }

   protected Expression applyUnary(Environment env, Expression arg) throws EvaluationException {
      // Both cases, collecting a container's values and wrapping a single value, are handled
      // inside ArrayUtils.toList.
      return ArrayUtils.toList(arg, env);
   }
}
