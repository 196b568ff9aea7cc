/*
 * Computes clearBit[n, bit] by converting the bit index with toInt and the number with toNumeric,
 * then handing both to BitMath.clearBit and wrapping the resulting number as an expression.
 */
package calrira.functions;

import calrira.errors.NotAnIntegerException;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.ExpressionFactory;
import calrira.expr.Expression;
import calrira.numeric.BitMath;

/** The clearBit function.  Returns a number equal to this 
 * number with the bit at the specified index cleared (0).*/

class ClearBitFunction extends BinaryFunction2
  {
   private final BuiltinFunctions2 owner;

   ClearBitFunction(BuiltinFunctions2 owner, boolean pure) throws ArgumentException
     {
      super(pure);
      this.owner = owner;
     }
      
   protected Expression applyPair(Environment environment, Expression arg1, Expression arg2) throws EvaluationException
     {
      try
        {
         // The index is converted before n, so a non-integer index fails first; both failures
         // share the one message below.
         int bit = BuiltinFunctions.toInt(arg2);
            
         return ExpressionFactory.fromNumber(
         BitMath.clearBit(BuiltinFunctions.toNumeric(arg1), bit));
        }
      catch (NotAnIntegerException nai)
        {
         // Both arguments are formatted through the environment so the message shows them in its
         // own notation.
         throw new ArgumentException("Arguments to clearBit[n, bit] must both be integers.  Arguments were [" +
                                     environment.format(arg1) +
                                     "," +
                                     environment.format(arg2) +
                                     "]",
                                     this);
        }
     }
  }
