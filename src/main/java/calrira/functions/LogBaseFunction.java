/*
 * Evaluates the two-argument log by passing both Conversion values, in the order received, to
 * NumberFormatter.log and wrapping the resulting number as an expression.
 */
package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.ExpressionFactory;
import calrira.expr.Expression;
import calrira.expr.NumericEvaluationException;
import calrira.numeric.Conversion;
import calrira.numeric.NumberFormatter;
import calrira.numeric.NumericException;

/** The log binary function */

class LogBaseFunction extends NumericBinaryFunction
  {
   private final BuiltinFunctions2 owner;

   LogBaseFunction(BuiltinFunctions2 owner, boolean pure) throws NumericEvaluationException
     {
      super(pure);
      this.owner = owner;
     }
   
   protected Expression applyNumeric(Environment environment, Conversion a, Conversion b) 
         throws EvaluationException
      {
       try
        {
         return ExpressionFactory.fromNumber(NumberFormatter.log(a, b)); 
        }
       catch (NumericException ne)
        {
         // The operands are shown with their own toString and the numeric error is appended after
         // a line break, reported against this function.
         throw new NumericEvaluationException("Error in log[" + a + "," + b + "]:\n  " + ne, this);
        }
      }
  }
