/*
 * Applies ceil to one argument that must already be a unit value: the unit is taken out, rounded
 * up by UnitMath.ceil and wrapped back into an expression by UnitExpressionFactory.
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

/** The ceil function */

class CeilFunction extends UnaryFunction
  {
   private final BuiltinFunctions2 owner;

   CeilFunction(BuiltinFunctions2 owner, boolean pure) throws NumericException,
         ArgumentException 
     {
      super(pure);
      this.owner = owner;
     }
   
   protected Expression applyUnary(Environment environment, Expression arg) 
      throws EvaluationException, NumericException
      {
       // Other expression kinds skip this branch and end at the final throw.
       if (arg instanceof UnitValue)
         {
          Unit value = ((UnitValue) arg).getUnit();

          try
            {
             return UnitExpressionFactory.fromUnit(UnitMath.ceil(value));
            }
          catch (ConformanceException ce)
            {
             // The conformance message is kept but reported against the argument; a
             // NumericException is not caught here and propagates.
             throw new ArgumentException(ce.getMessage(), arg);
            }
         }
       
       throw new ArgumentException("Argument to ceil should be Unit.", arg);
      }
  }
