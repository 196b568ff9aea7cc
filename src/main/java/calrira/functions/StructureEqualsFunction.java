package calrira.functions;

import calrira.expr.BooleanExpression;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.symbolic.ExpressionTrees;

/**
 * structureEquals[a, b]: true if a and b are the same tree: nodes of the same
 * kind with equal leaves.
 */
class StructureEqualsFunction extends BinaryFunction {

   StructureEqualsFunction(BuiltinFunctions owner, boolean pure) {
      super(pure);
   }

   protected Expression applyTwo(Environment env, Expression a, Expression b)
      throws EvaluationException {
      // Neither argument is type-checked, so any two expressions can be compared. The answer is
      // always a boolean expression.
      return BooleanExpression.valueOf(ExpressionTrees.matches(a, b, null, env));
   }
}
