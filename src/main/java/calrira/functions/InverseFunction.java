/*
 * reciprocal[x] for unit values: builds a reciprocal expression for the argument and evaluates it
 * at once in the same environment.
 */
package calrira.functions;

import calrira.expr.ArgumentException;
import calrira.expr.BinaryOpExpression;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.UnitValue;
import calrira.numeric.NumericException;

/** The reciprocal function, which returns 1/n */

class InverseFunction extends UnaryFunction
  {
   private final BuiltinFunctions2 owner;

   InverseFunction(BuiltinFunctions2 owner, boolean pure) 
   				throws EvaluationException, NumericException
     {
      super(pure);
      this.owner = owner;
     }
   
   protected Expression applyUnary(Environment environment, Expression arg) 
      throws EvaluationException, NumericException
      {
       if(arg instanceof UnitValue) 
         {
    	  // The result of BinaryOpExpression.reciprocal is evaluated before returning, so the
    	  // caller receives its evaluated form.
    	  return BinaryOpExpression.reciprocal(arg, environment).evaluate(environment);
         }
       
       // Every argument that is not a UnitValue ends here with this error.
       throw new ArgumentException("Argument to reciprocal should be Unit.", arg);
      }
  }
