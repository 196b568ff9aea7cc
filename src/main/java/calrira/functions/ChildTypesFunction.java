package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionUtils;

/**
 * childTypes[x]: the types of the children of the expression x, as an array of strings.
 */
class ChildTypesFunction extends UnaryFunction {

   /**
    * The owner is not kept; this function needs nothing from it.
    */
   ChildTypesFunction(BuiltinFunctions owner, boolean pure) {
      super(pure);
   }

   /**
    * The names depend on the argument alone; the environment is not passed on.
    */
   protected Expression applyUnary(Environment env, Expression arg) {
      return ExpressionUtils.childTypeNames(arg);
   }
}
