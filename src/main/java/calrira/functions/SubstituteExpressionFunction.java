package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.symbolic.ExpressionTrees;

/**
 * substituteExpression[expr, from, to]: expr with every part that has the structure of from
 * replaced by to.
 */
class SubstituteExpressionFunction extends TernaryFunction {

   SubstituteExpressionFunction(BuiltinFunctions owner, boolean pure) {
      super(pure);
   }

   protected Expression applyTernary(Environment env, Expression expr, Expression from,
                                     Expression to) throws EvaluationException {
      // No argument is checked; any expression may serve as pattern or replacement, and matching
      // is left to ExpressionTrees.replace.
      return ExpressionTrees.replace(expr, from, to, env);
   }
}
