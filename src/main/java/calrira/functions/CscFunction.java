package calrira.functions;

import calrira.expr.Environment;
import calrira.numeric.Conversion;
import calrira.numeric.NumberFormatter;
import calrira.numeric.NumericException;

/** A named numeric function that applies NumberFormatter.csc */

class CscFunction extends NamedUnaryFunction
  {
   private final BuiltinFunctions2 owner;

   CscFunction(BuiltinFunctions2 owner, String expectedUnitName, String resultUnitName, boolean pure) 
         throws NumericException
     {
      // The unit names go unchanged to NamedUnaryFunction; only the owner is kept in this class.
      super(expectedUnitName, resultUnitName, pure);
      this.owner = owner;
     }
   
   /**
    * The unit names come from the constructor, so one class serves every function that
    * uses this conversion.
    */
   protected Conversion apply(Environment environment, Conversion n) throws NumericException
     {
      // The environment is not used; the result depends on n alone.
      return NumberFormatter.csc(n);
     }
  }
