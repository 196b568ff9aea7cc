/*
 * Makes ceil[x, y] a two-argument function over unit values. When both arguments are UnitValues,
 * their units go to UnitMath.ceilTo and its result is wrapped back as a unit expression. Any other
 * pair of arguments ends in a single ArgumentException.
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

/** The ceil binary function */

class CeilingFunction extends BinaryFunction
  {
   private final BuiltinFunctions2 owner;

   CeilingFunction(BuiltinFunctions2 owner, boolean pure)
         throws ArgumentException, NumericException 
     {
      super(pure);
      this.owner = owner;
     }
   
   protected Expression applyTwo(Environment environment, Expression arg1, Expression arg2) 
      throws EvaluationException, NumericException
      {
       // If either argument is not a UnitValue, control falls straight to the throw below.
       if (arg1 instanceof UnitValue && arg2 instanceof UnitValue)
         {
          Unit x = ((UnitValue) arg1).getUnit();
          Unit y = ((UnitValue) arg2).getUnit();

          // A ConformanceException from ceilTo is dropped, so units that do not conform reach the
          // same ArgumentException as arguments without units.
          try
            {
             return UnitExpressionFactory.fromUnit(UnitMath.ceilTo(x,y));
            }
          catch (ConformanceException ce)
            {
            }
         }

       // The error points at arg1, and its message shows both arguments as the environment formats
       // them.
       throw new ArgumentException("Arguments to ceil[x,y] should be conformal units.  " +
                                   "Arguments were ceil[" +
                                   environment.format(arg1) +
                                   "," +
                                   environment.format(arg2) +
                                   "]",
                                   arg1);
      }
  }
