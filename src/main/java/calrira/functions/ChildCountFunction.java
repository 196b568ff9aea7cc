package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionFactory;

/**
 * childCount[x]: the number of children of the expression x.
 */
class ChildCountFunction extends UnaryFunction {

   ChildCountFunction(BuiltinFunctions owner, boolean pure) {
      super(pure);
   }

   protected Expression applyUnary(Environment env, Expression arg) {
      // Counts direct children only, so nested children are not included.
      return ExpressionFactory.fromInt(arg.getChildCount());
   }
}
