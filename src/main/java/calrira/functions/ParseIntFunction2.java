/*
 * Implements parseInt with an explicit base. The base is converted to an int, and the string, or
 * each string of a list, is parsed by ExpressionUtils.parseIntsInBase.
 */
package calrira.functions;

import calrira.errors.NotAnIntegerException;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ExpressionUtils;

/**
 * parseInt[str, base]: the integer written in the string in the given base.
 */
class ParseIntFunction2 extends BinaryFunction {

   ParseIntFunction2(BuiltinFunctions owner, boolean pure) {
      super(pure);
   }

   protected Expression applyTwo(Environment env, Expression str, Expression base) throws EvaluationException {
      try {
         // toInt runs before parsing starts, so a non-integer base is rejected before the string
         // is examined. The base's range is checked by the helper.
         return ExpressionUtils.parseIntsInBase(str, BuiltinFunctions.toInt(base), env);
      } catch (NotAnIntegerException e) {
         throw new ArgumentException("Second argument to parseInt[str, base] must be an integer.", base);
      }
   }
}
