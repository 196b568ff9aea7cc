/*
 * Gives the complex conjugate of its one argument, chosen by type: one- and two-dimensional
 * complex arrays conjugate themselves, a unit value is turned into a unit and conjugated by
 * UnitMath, and anything else goes to applyToElements.
 */
package calrira.functions;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.UnitExpressionFactory;
import calrira.expr.UnitValue;
import calrira.numeric.NumericException;
import calrira.units.Unit;
import calrira.units.UnitMath;

class ConjugateFunction extends UnaryFunction {
   private final BuiltinFunctions2 owner;
   ConjugateFunction(BuiltinFunctions2 owner, boolean pure) throws EvaluationException, NumericException {
      super(pure);
      this.owner = owner;
   }

   protected Expression applyUnary(Environment environment, Expression arg) throws NumericException, ArgumentException, EvaluationException {
      if(arg instanceof ComplexArray) {
         ComplexArray array = (ComplexArray)arg;
         return array.conjugate();
      } else if(arg instanceof ComplexArray2D) {
         ComplexArray2D array2D = (ComplexArray2D)arg;
         return array2D.conjugate();
      } else if(arg instanceof UnitValue) {
         Unit unit = BuiltinFunctions.toUnit(arg);
         return UnitExpressionFactory.fromUnit(UnitMath.conjugate(unit));
      } else {
         Expression result = this.applyToElements(arg, environment);
         // A null from applyToElements means the argument could not be handled element by element,
         // so it is reported as a bad argument.
         if(result != null) {
            return result;
         } else {
            throw new ArgumentException("conjugate[x] requires unit to be a unit or an array of units.  Value was " + environment.format(arg), arg);
         }
      }
   }
}
