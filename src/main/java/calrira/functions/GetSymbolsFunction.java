package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.symbolic.ExpressionTrees;

/**
 * getSymbols[expr]: the names of the symbols in expr, each once, in the order they occur.
 */
class GetSymbolsFunction extends UnaryFunction {

   GetSymbolsFunction(BuiltinFunctions owner, boolean pure) {
      super(pure);
   }

   protected Expression applyUnary(Environment env, Expression expr) throws EvaluationException {
      return ExpressionTrees.toList(ExpressionTrees.names(expr, false), false);
   }
}
