/*
 * Evaluates rotateRight over three integer arguments: the first goes through toNumeric, the second
 * and third through toInt, and BitMath.rotateRight computes the result, which is wrapped as an
 * expression.
 */
package calrira.functions;

import calrira.errors.NotAnIntegerException;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.ExpressionFactory;
import calrira.expr.Expression;
import calrira.numeric.BitMath;

/** The rotateRight function.  Rotates the bits of the given integer 
 * number right. */

class RotateRightFunction extends TernaryFunction
  {
   private final BuiltinFunctions2 owner;

   RotateRightFunction(BuiltinFunctions2 owner, boolean pure) throws ArgumentException
     {
      super(pure);
      this.owner = owner;
     }
   
   protected Expression applyTernary(Environment environment, Expression arg1, Expression arg2,
			       Expression arg3) throws EvaluationException
     {
      try
        {
         // The conversions run left to right as Java evaluates arguments, so the first non-integer
         // one stops the call; all three failures share one message.
         return ExpressionFactory.fromNumber(
         BitMath.rotateRight(BuiltinFunctions.toNumeric(arg1), BuiltinFunctions.toInt(arg2),
                                               BuiltinFunctions.toInt(arg3)));
        }
      catch (NotAnIntegerException nai)
        {
         throw new ArgumentException("Arguments to rotateRight must be integers.", this);
        }
     }
  }
