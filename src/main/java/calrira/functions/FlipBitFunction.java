/*
 * Computes flipBit[n, bit]: the bit index is converted with toInt, the number with toNumeric, and
 * BitMath.flipBit produces the new number, which is wrapped back as an expression.
 */
package calrira.functions;

import calrira.errors.NotAnIntegerException;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.ExpressionFactory;
import calrira.expr.Expression;
import calrira.numeric.BitMath;

/** The flipBit function.  Returns a number equal to this 
 * number with the bit at the specified index flipped to its opposite value. */

class FlipBitFunction extends BinaryFunction2
  {
   private final BuiltinFunctions2 owner;

   FlipBitFunction(BuiltinFunctions2 owner, boolean pure) throws ArgumentException
     {
      super(pure);
      this.owner = owner;
     }
   
   protected Expression applyPair(Environment environment, Expression arg1, Expression arg2) throws EvaluationException
     {
      try
        {
         // The index is converted first, so a non-integer index fails before n is examined; either
         // failure lands in the same catch.
         int bit = BuiltinFunctions.toInt(arg2);
            
         return ExpressionFactory.fromNumber(
         BitMath.flipBit(BuiltinFunctions.toNumeric(arg1), bit));
        }
      catch (NotAnIntegerException nai)
        {
         // Both arguments are formatted through the environment so the message shows them in its
         // own notation.
         throw new ArgumentException("Arguments to flipBit[n, bit] must both be integers.  Arguments were [" +
                                     environment.format(arg1) +
                                     "," +
                                     environment.format(arg2) +
                                     "]",
                                     this);
        }
     }
  }
