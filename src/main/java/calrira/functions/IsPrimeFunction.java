/*
 * Answers isPrime[x] with a boolean for a dimensionless positive integer, passing the test to
 * Factorizer.isPrime. Every other argument raises an ArgumentException naming that argument, so
 * this function never returns false for bad input.
 */
package calrira.functions;

import calrira.expr.ArgumentException;
import calrira.expr.BooleanExpression;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.UnitValue;
import calrira.numeric.Conversion;
import calrira.numeric.Number;
import calrira.units.Unit;
import calrira.units.UnitMath;

/** isPrime[x] */
class IsPrimeFunction extends UnaryFunction {
   private final BuiltinFunctions2 owner;
   IsPrimeFunction(BuiltinFunctions2 owner, boolean pure) throws ArgumentException {
      super(pure);
      this.owner = owner;
   }

   protected Expression applyUnary(Environment environment, Expression arg) throws EvaluationException {
      if(arg instanceof UnitValue) {
         UnitValue value = (UnitValue)arg;
         Unit unit = value.getUnit();
         if(UnitMath.isDimensionless(unit)) {
            Conversion scale = unit.getScale();
            // isInteger is checked before the cast to Number. A dimensionless value whose scale is
            // not an integer, such as 2.5, falls through to the exception below.
            if(scale.isInteger()) {
               Number number = (Number)scale;
               // Zero and negative integers are rejected here, so Factorizer.isPrime only ever
               // receives values of 1 or more.
               if(number.signum() > 0) {
                  return BooleanExpression.valueOf(Factorizer.isPrime(number));
               }
            }
         }
      }

      throw new ArgumentException("Argument to isPrime[x] must be a dimensionless positive integer", arg);
   }
}
