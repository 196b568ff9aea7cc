package calrira.functions;

import calrira.expr.BooleanExpression;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.symbolic.ExpressionTrees;

/**
 * expressionContains[expr, part]: true if expr or a part of it has the structure of part.
 */
class ExpressionContainsFunction extends BinaryFunction {

   ExpressionContainsFunction(BuiltinFunctions owner, boolean pure) {
      super(pure);
   }

   /**
    * freeOf returns the exact negation of this, so the two agree only while both call
    * ExpressionTrees.contains alike.
    */
   protected Expression applyTwo(Environment env, Expression expr, Expression part)
      throws EvaluationException {
      return BooleanExpression.valueOf(ExpressionTrees.contains(expr, part, env));
   }
}
