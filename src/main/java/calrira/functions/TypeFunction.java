package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.StringConstant;

/**
 * type[x]: the name of the kind of expression x is, such as "number", "string", "array", "+".
 */
class TypeFunction extends UnaryFunction {

   TypeFunction(BuiltinFunctions owner, boolean pure) {
      super(pure);
   }

   protected Expression applyUnary(Environment env, Expression arg) {
      // The name comes from the value's own getTypeName, so a TextExpression gives "text".
      return new StringConstant(arg.getTypeName());
   }
}
