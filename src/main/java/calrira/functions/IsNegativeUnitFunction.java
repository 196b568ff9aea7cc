package calrira.functions;

import calrira.expr.BooleanExpression;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.UnitValue;
import calrira.numeric.Conversion;
import calrira.numeric.RationalScale;

/**
 * Unlike IsNegativeFunction, this has no dimensionless check, so units do not affect the answer.
 */
class IsNegativeUnitFunction extends UnaryFunction {
   private final BuiltinFunctions2 owner;
   IsNegativeUnitFunction(BuiltinFunctions2 owner, boolean pure) {
      super(pure);
      this.owner = owner;
   }

   /**
    * True for a value with a sign below zero, whatever its units (-3 m); FALSE for anything else.
    * This function never throws for the wrong kind of argument.
    */
   protected Expression applyUnary(Environment environment, Expression arg) throws EvaluationException {
      if (arg instanceof UnitValue) {
         Conversion scale = ((UnitValue)arg).getUnit().getScale();
         // The && short-circuits, so the RationalScale cast runs only when isReal is true. A
         // non-real scale gives FALSE without it.
         return BooleanExpression.valueOf(scale.isReal() && ((RationalScale)scale).signum() < 0);
      }
      return BooleanExpression.FALSE;
   }
}
