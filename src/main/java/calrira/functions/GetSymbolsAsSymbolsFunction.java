package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.symbolic.ExpressionTrees;

/**
 * getSymbolsAsSymbols[expr]: the symbols in expr, each once, in the order they occur.
 */
class GetSymbolsAsSymbolsFunction extends UnaryFunction {

   GetSymbolsAsSymbolsFunction(BuiltinFunctions owner, boolean pure) {
      super(pure);
   }

   protected Expression applyUnary(Environment env, Expression expr) throws EvaluationException {
      // False for names selects symbols as in getSymbols; true for toList returns them as symbols
      // instead of names.
      return ExpressionTrees.toList(ExpressionTrees.names(expr, false), true);
   }
}
