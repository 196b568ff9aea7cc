package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ExpressionUtils;

/**
 * parseInt[str]: the integer written in the string (or each string of a list) in base 10.
 */
class ParseIntFunction extends UnaryFunction {

   ParseIntFunction(BuiltinFunctions owner, boolean pure) {
      super(pure);
   }

   protected Expression applyUnary(Environment env, Expression arg) throws EvaluationException {
      // Base 10 is fixed here; the two-argument parseInt takes the base as an argument.
      return ExpressionUtils.parseIntsInBase(arg, 10, env);
   }
}
