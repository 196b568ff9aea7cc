/*
 * isComplex test: reports as a boolean expression whether a unit value's unit is complex, built by
 * BuiltinFunctions2 with a purity flag passed to UnaryFunction.
 */
package calrira.functions;

import calrira.expr.BooleanExpression;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.UnitValue;
import calrira.units.Unit;
import calrira.units.UnitMath;

class IsComplexFunction extends UnaryFunction {
   private final BuiltinFunctions2 owner;
   IsComplexFunction(BuiltinFunctions2 owner, boolean pure) {
      super(pure);
      this.owner = owner;
   }

   /**
    * Non-unit arguments give FALSE rather than an error; for units the answer comes from
    * UnitMath.isComplexUnit.
    */
   protected Expression applyUnary(Environment environment, Expression arg) throws EvaluationException {
      if(arg instanceof UnitValue) {
         // The unit is read straight from the UnitValue, unlike Im, which goes through
         // BuiltinFunctions.toUnit.
         Unit unit = ((UnitValue)arg).getUnit();
         return BooleanExpression.valueOf(UnitMath.isComplexUnit(unit));
      } else {
         return BooleanExpression.FALSE;
      }
   }
}
