/*
 * Implements Re[x]. A unit-valued argument is converted to a Unit, UnitMath.realPart takes its
 * real part, and the result is wrapped back into an expression. Any other argument is rejected
 * with an ArgumentException.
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

/** A UnaryFunction for operator Re[x] */
class RealPartFunction extends UnaryFunction {
   private final BuiltinFunctions2 owner;
   RealPartFunction(BuiltinFunctions2 owner, boolean pure) throws NumericException, ArgumentException {
      super(pure);
      this.owner = owner;
   }

   protected Expression applyUnary(Environment environment, Expression arg) throws NumericException, ArgumentException {
      if(arg instanceof UnitValue) {
         Unit unit = BuiltinFunctions.toUnit(arg);
         return UnitExpressionFactory.fromUnit(UnitMath.realPart(unit));
      } else {
         // The message formats arg through the environment, so the user sees the rejected value as
         // it would be printed.
         throw new ArgumentException("Re[x] requires unit to be a unit.  Value was " + environment.format(arg), arg);
      }
   }

   public boolean isVectorized() {
      return true;
   }
}
