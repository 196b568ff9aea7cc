/*
 * Implements round[x, y]. Both arguments must be unit values; their Units go to UnitMath.roundTo,
 * and the result is turned back into an expression. Non-conformal units raise an
 * EvaluationConformanceException that carries the original cause, and a non-unit argument falls
 * through to an ArgumentException.
 */
package calrira.functions;

import calrira.errors.ConformanceException;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EvaluationConformanceException;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.UnitExpressionFactory;
import calrira.expr.UnitValue;
import calrira.numeric.NumericException;
import calrira.units.Unit;
import calrira.units.UnitMath;

/** The round binary function */

class RoundIntegerFunction extends BinaryFunction
  {
   private final BuiltinFunctions2 owner;

   RoundIntegerFunction(BuiltinFunctions2 owner, boolean pure) 
         throws NumericException, EvaluationConformanceException, ArgumentException
     {
      super(pure);
      this.owner = owner;
     }
   
   protected Expression applyTwo(Environment environment, Expression arg1, Expression arg2) 
   throws NumericException, EvaluationException
      {
       // If either argument is not a UnitValue, control skips this block and reaches the
       // ArgumentException below. That exception is built with arg1 whichever argument was wrong.
       if (arg1 instanceof UnitValue && arg2 instanceof UnitValue)
         {
          Unit x = ((UnitValue) arg1).getUnit();
          Unit y = ((UnitValue) arg2).getUnit();

          try
            {
             return UnitExpressionFactory.fromUnit(UnitMath.roundTo(x, y));
            }
          catch (ConformanceException ce)
            {
             // Unlike floor and ceil, a conformance failure keeps its cause by wrapping it in a
             // EvaluationConformanceException.
             throw new EvaluationConformanceException("Arguments to round[x,y] must be conformal.", ce, arg1, environment);
            }
         }

       throw new ArgumentException("Arguments to round[x,y] should be Unit.", 
         arg1);
      }
  }
