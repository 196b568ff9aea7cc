/*
 * Base for two-argument built-ins that accept only dimensionless numbers. evaluate turns each
 * child of the argument list into its Conversion scale and passes both scales to the subclass's
 * applyNumeric.
 */
package calrira.functions;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.numeric.Conversion;
import calrira.numeric.NumericException;
import calrira.units.Unit;
import calrira.units.UnitMath;

/**
 * A function with two dimensionless numeric arguments, whose scales are passed to applyNumeric.
 */
public abstract class NumericBinaryFunction extends FunctionBase {

   public NumericBinaryFunction(boolean pure) {
      super(2, pure);
   }

   public Expression evaluate(Environment env, Expression arg)
      throws EvaluationException, NumericException {
      // The children are converted left to right. If both are invalid, the error reports the first
      // one.
      return applyNumeric(env, toScale(env, arg.getChild(0)), toScale(env, arg.getChild(1)));
   }

   /**
    * The argument goes through BuiltinFunctions.toUnit, and the Unit must pass
    * UnitMath.isDimensionless before its scale is returned. A quantity such as a length is
    * rejected with the function's name in the message.
    */
   private Conversion toScale(Environment env, Expression a) throws ArgumentException {
      Unit u = BuiltinFunctions.toUnit(a);
      if (!UnitMath.isDimensionless(u))
         throw new ArgumentException("Arguments to " + getName() + " must be dimensionless numbers.  Value was " + env.format(a), a);
      return u.getScale();
   }

   protected abstract Expression applyNumeric(Environment env, Conversion a1, Conversion a2)
      throws EvaluationException, NumericException;
}
