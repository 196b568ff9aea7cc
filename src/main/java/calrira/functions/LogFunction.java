/*
 * Computes a logarithm to the base NumberFactory.LOG_BASE through NumberFormatter.log. The unit
 * names for the argument and the result come from the constructor and are handed to
 * NamedUnaryFunction.
 */
package calrira.functions;

import calrira.expr.Environment;
import calrira.numeric.Conversion;
import calrira.numeric.NumberFactory;
import calrira.numeric.NumberFormatter;
import calrira.numeric.NumericException;

/** The logarithm to the base NumberFactory.LOG_BASE */

class LogFunction extends NamedUnaryFunction
  {
   private final BuiltinFunctions2 owner;

   LogFunction(BuiltinFunctions2 owner, String expectedUnitName, String resultUnitName, boolean pure) 
         throws NumericException
     {
      super(expectedUnitName, resultUnitName, pure);
      this.owner = owner;
     }
      
   protected Conversion apply(Environment environment, Conversion n) throws NumericException
     {
      return NumberFormatter.log(n, NumberFactory.LOG_BASE);
     }
   
   /**
    * Reports true for every instance, whereas LnFunction does not override isSpecialCase.
    */
   @Override
   public boolean isSpecialCase() { return true; }
  }
