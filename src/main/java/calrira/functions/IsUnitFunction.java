/*
 * Answers true exactly when the argument is a UnitValue, with no check on its dimension or scale.
 */
package calrira.functions;

import calrira.expr.BooleanExpression;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.CalriraSecurityException;
import calrira.expr.UnitValue;

/** Returns true if the argument is a unit value. */
class IsUnitFunction extends UnaryFunction {
   private final BuiltinFunctions2 owner;
   IsUnitFunction(BuiltinFunctions2 owner, boolean pure) {
      super(pure);
      this.owner = owner;
   }

   protected Expression applyUnary(Environment environment, Expression arg) throws EvaluationException, CalriraSecurityException {
      // Dimensioned and dimensionless numbers both give true, while strings, lists and any other
      // expressions give false.
      return BooleanExpression.valueOf(arg instanceof UnitValue);
   }
}
