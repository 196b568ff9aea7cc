/*
 * Returns digitLength[x] as an integer expression for a unit-value argument, using
 * UnitMath.digitLength on the unit it holds.
 */
package calrira.functions;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.ExpressionFactory;
import calrira.expr.Expression;
import calrira.expr.UnitValue;
import calrira.units.Unit;
import calrira.units.UnitMath;

/** The digitLength[x] function, defined for real arguments. */

class DigitLengthFunction extends UnaryFunction
  {
   private final BuiltinFunctions2 owner;

   DigitLengthFunction(BuiltinFunctions2 owner, boolean pure) throws ArgumentException
     {
      super(pure);
      this.owner = owner;
     }
   
   protected Expression applyUnary(Environment environment, Expression arg) throws EvaluationException
     {
      try
        {
         // Only UnitValue arguments get a result; anything else drops through to the throw below.
         if (arg instanceof UnitValue) 
           {
            Unit value = ((UnitValue) arg).getUnit();
            return ExpressionFactory.fromInt(UnitMath.digitLength(value));
           }
        }
      catch (Exception e)
       {
       }

      // Reached for non-unit arguments and for any exception from digitLength, which the empty
      // catch discards, so all failures give this one message.
      throw new ArgumentException(
         "digitLength[ " + environment.format(arg) + "] was not passed real " + "arguments.", this);
     }
  }
