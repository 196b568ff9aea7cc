package calrira.functions;

import calrira.expr.BooleanExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;

/**
 * isConstant[x]: true if x is a value that evaluates to itself.
 */
class IsConstantFunction extends UnaryFunction {

   IsConstantFunction(BuiltinFunctions owner, boolean pure) {
      super(pure);
   }

   /**
    * The environment is ignored. The answer comes entirely from the argument's own isConstant.
    */
   protected Expression applyUnary(Environment env, Expression arg) {
      return BooleanExpression.valueOf(arg.isConstant());
   }
}
