package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionUtils;

/**
 * childrenWithTypes[x]: a [type, child] pair for each child of the expression x.
 */
class ChildrenWithTypesFunction extends UnaryFunction {

   ChildrenWithTypesFunction(BuiltinFunctions owner, boolean pure) {
      super(pure);
   }

   /**
    * The result depends on the argument alone; the environment is not passed on to
    * ExpressionUtils.
    */
   protected Expression applyUnary(Environment env, Expression arg) {
      return ExpressionUtils.childTypePairs(arg);
   }
}
