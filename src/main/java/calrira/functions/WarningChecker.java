package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;

/**
 * product[list] and product[list, emptyValue].
 */
class WarningChecker {

   /** The product of the values of a list or other container; emptyValue if it has none. */
   static Expression product(Expression list, Expression emptyValue, Environment env)
      throws EvaluationException {
      // The true flag selects the product in ErrorChecker.combine, which does all the work.
      return ErrorChecker.combine(list, emptyValue, true, env);
   }
}
