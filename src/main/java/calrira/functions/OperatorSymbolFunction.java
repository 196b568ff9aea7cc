package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.CalriraSecurityException;

class OperatorSymbolFunction extends UnaryFunction {
   private final BuiltinFunctions2 outer;
   OperatorSymbolFunction(BuiltinFunctions2 outer, boolean pure) {
      super(pure);
      this.outer = outer;
   }

   /**
    * Returns whatever BuiltinFunctions2.operatorSymbol produces for the argument.
    */
   protected Expression applyUnary(Environment environment, Expression arg) throws EvaluationException, CalriraSecurityException {
      return BuiltinFunctions2.operatorSymbol(arg);
   }
}
