package calrira.functions;

import calrira.expr.BooleanExpression;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ExpressionUtils;

class BuiltinFunctions2$71 extends UnaryFunction {
   private final BuiltinFunctions2 outer;
   BuiltinFunctions2$71(BuiltinFunctions2 outer, boolean flag) {
      super(flag);
      this.outer = outer;
   }

   /**
    * Wraps ExpressionUtils.isDimensionlessUnit as a boolean; this function never throws for the
    * wrong kind of argument.
    */
   protected Expression doFunction(Environment environment, Expression arg) throws EvaluationException {
      return BooleanExpression.valueOf(ExpressionUtils.isDimensionlessUnit(arg));
   }
}
