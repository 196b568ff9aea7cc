/*
 * Im[x]: takes the imaginary part of a unit value via UnitMath.imaginaryPart and wraps the
 * resulting unit back into an expression; other argument kinds are rejected.
 */
package calrira.functions;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.UnitExpressionFactory;
import calrira.expr.UnitValue;
import calrira.numeric.NumericException;
import calrira.units.Unit;
import calrira.units.UnitMath;

class ImagPartFunction extends UnaryFunction {
   private final BuiltinFunctions2 owner;
   ImagPartFunction(BuiltinFunctions2 owner, boolean pure) throws NumericException, ArgumentException {
      super(pure);
      this.owner = owner;
   }

   protected Expression applyUnary(Environment environment, Expression arg) throws NumericException, ArgumentException {
      if(arg instanceof UnitValue) {
         Unit unit = BuiltinFunctions.toUnit(arg);
         return UnitExpressionFactory.fromUnit(UnitMath.imaginaryPart(unit));
      } else {
         // The message includes the argument as formatted by the environment, so the user sees the
         // rejected value.
         throw new ArgumentException("Im[x] requires unit to be a unit.  Value was " + environment.format(arg), arg);
      }
   }

   /**
    * Declares Im vectorized; the flag does not depend on the argument.
    */
   public boolean isVectorized() {
      return true;
   }
}
