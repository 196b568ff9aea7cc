package calrira.functions;

import calrira.expr.BooleanExpression;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.symbolic.ExpressionTrees;

/**
 * freeOf[expr, part]: true if neither expr nor any part of it has the structure of part.
 */
class FreeOfFunction extends BinaryFunction {

   FreeOfFunction(BuiltinFunctions owner, boolean pure) {
      super(pure);
   }

   protected Expression applyTwo(Environment env, Expression expr, Expression part)
      throws EvaluationException {
      return BooleanExpression.valueOf(!ExpressionTrees.contains(expr, part, env));
   }
}
