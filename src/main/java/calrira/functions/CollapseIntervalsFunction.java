/*
 * Makes collapseIntervals[b] a one-argument function that passes a boolean argument to the global
 * interval setting after a security check, and returns VOID.
 */
package calrira.functions;

import calrira.expr.ArgumentException;
import calrira.expr.BooleanConverter;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.CalriraSecurityException;
import calrira.expr.ExpressionConstants;
import calrira.numeric.IntervalSettings;

/** collapseIntervals */
class CollapseIntervalsFunction extends UnaryFunction {
   private final BuiltinFunctions2 owner;
   CollapseIntervalsFunction(BuiltinFunctions2 owner, boolean pure) throws ArgumentException, CalriraSecurityException {
      super(pure);
      this.owner = owner;
   }

   protected Expression applyUnary(Environment environment, Expression arg) throws EvaluationException, CalriraSecurityException {
      // If this check throws, nothing is changed and the argument is never read.
      environment.getSecurityHelper().checkSetGlobalFlag();

      try {
         // Any EvaluationException here, from the boolean conversion or from the setter, becomes
         // one ArgumentException pointing at the argument.
         IntervalSettings.setCollapseIntervals(BooleanConverter.toBoolean(environment, arg));
         return ExpressionConstants.VOID;
      } catch (EvaluationException e) {
         throw new ArgumentException("Argument to collapseIntervals[x] should be boolean.", arg);
      }
   }
}
