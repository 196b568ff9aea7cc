package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.symbolic.ExpressionTrees;

/**
 * getFunctionCalls[expr]: the names of the functions that expr calls, each once, in the order
 * they occur.
 */
class GetFunctionCallsFunction extends UnaryFunction {

   GetFunctionCallsFunction(BuiltinFunctions owner, boolean pure) {
      super(pure);
   }

   protected Expression applyUnary(Environment env, Expression expr) throws EvaluationException {
      // True for names selects the function calls; false for toList gives their names rather than
      // symbols, as in getSymbols.
      return ExpressionTrees.toList(ExpressionTrees.names(expr, true), false);
   }
}
