/*
 * Evaluates rotateLeft over three integer arguments: the first is converted with toNumeric, the
 * second and third with toInt, and BitMath.rotateLeft computes the new number, which is wrapped as
 * an expression.
 */
package calrira.functions;

import calrira.errors.NotAnIntegerException;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.ExpressionFactory;
import calrira.expr.Expression;
import calrira.numeric.BitMath;

/** The rotateLeft function.  Rotates the bits of the given integer 
 * number left. */

class RotateLeftFunction extends TernaryFunction
  {
   private final BuiltinFunctions2 owner;

   RotateLeftFunction(BuiltinFunctions2 owner, boolean pure) throws ArgumentException
     {
      super(pure);
      this.owner = owner;
     }
 
   protected Expression applyTernary(Environment environment, Expression arg1, Expression arg2,
			       Expression arg3) throws EvaluationException
     {
      try
        {
         // Java evaluates the conversions left to right, so the first non-integer argument stops
         // the call; any of the three failures gives the same message.
         return ExpressionFactory.fromNumber(
         BitMath.rotateLeft(BuiltinFunctions.toNumeric(arg1), BuiltinFunctions.toInt(arg2),
                                               BuiltinFunctions.toInt(arg3)));
        }
      catch (NotAnIntegerException nai)
        {
         throw new ArgumentException("Arguments to rotateLeft must be integers.", this);
        }
     }
  }
