package calrira.functions;

import java.util.Hashtable;
import java.util.Vector;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.symbolic.ExpressionTrees;

/**
 * getSymbolsByComplexity[expr]: the names of the symbols in expr, each once,
 * the ones that occur most often first; symbols that occur equally often in
 * the order they occur.
 */
class GetSymbolsByComplexityFunction extends UnaryFunction {

   GetSymbolsByComplexityFunction(BuiltinFunctions owner, boolean pure) {
      super(pure);
   }

   protected Expression applyUnary(Environment env, Expression expr) throws EvaluationException {
      Vector all = ExpressionTrees.names(expr, false);
      Hashtable counts = new Hashtable();
      for (int i = 0; i < all.size(); i++) {
         Integer n = (Integer) counts.get(all.elementAt(i));
         // Counts are keyed by the name objects, so equal names share one count.
         counts.put(all.elementAt(i), Integer.valueOf(n == null ? 1 : n.intValue() + 1));
      }
      // Vector.sort is stable, so symbols with equal counts keep the order they have in all.
      Vector sorted = new Vector(all);
      // b before a gives descending counts; the subtraction cannot overflow because both counts
      // are positive and at most the list size.
      sorted.sort((a, b) -> ((Integer) counts.get(b)).intValue() - ((Integer) counts.get(a)).intValue());
      return ExpressionTrees.toList(sorted, false);
   }
}
