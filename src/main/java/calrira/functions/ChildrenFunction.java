package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionUtils;

/**
 * children[x]: the children of the expression x, as an array.
 */
class ChildrenFunction extends UnaryFunction {

   ChildrenFunction(BuiltinFunctions owner, boolean pure) {
      super(pure);
   }

   /**
    * Only the argument is read; the environment plays no part in the result.
    */
   protected Expression applyUnary(Environment env, Expression arg) {
      return ExpressionUtils.childrenList(arg);
   }
}
