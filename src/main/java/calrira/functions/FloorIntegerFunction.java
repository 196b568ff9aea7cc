/*
 * Implements floor[x, y]: it passes both units to UnitMath.floorTo and wraps the result as an
 * expression. Both arguments must be UnitValues. Otherwise, or when floorTo throws a
 * ConformanceException, the call ends in one ArgumentException that shows both arguments as
 * formatted by the environment.
 */
package calrira.functions;

import calrira.errors.ConformanceException;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.UnitExpressionFactory;
import calrira.expr.UnitValue;
import calrira.numeric.NumericException;
import calrira.units.Unit;
import calrira.units.UnitMath;

/** The floor binary function */

class FloorIntegerFunction extends BinaryFunction
  {
   private final BuiltinFunctions2 owner;

   FloorIntegerFunction(BuiltinFunctions2 owner, boolean pure) 
         throws ArgumentException, NumericException 
     {
      super(pure);
      this.owner = owner;
     }
   
   protected Expression applyTwo(Environment environment, Expression arg1, Expression arg2) 
      throws EvaluationException, NumericException
      {
       if (arg1 instanceof UnitValue && arg2 instanceof UnitValue)
         {
          Unit x = ((UnitValue) arg1).getUnit();
          Unit y = ((UnitValue) arg2).getUnit();

          try
            {
             // A ConformanceException is dropped here so control reaches the shared error below,
             // whose message covers both arguments instead of the conformance detail.
             return UnitExpressionFactory.fromUnit(UnitMath.floorTo(x, y));
            }
          catch (ConformanceException ce)
            {
            }
         }

       // The exception is tied to arg1 even when arg2 is the cause.
       throw new ArgumentException("Arguments to floor[x,y] should be conformal units.  " +
                                   "Arguments were floor[" +
                                   environment.format(arg1) +
                                   "," +
                                   environment.format(arg2) +
                                   "]",
                                   arg1);
      }
  }
