package calrira.functions;

import calrira.expr.Environment;
import calrira.numeric.Conversion;
import calrira.numeric.NumberFormatter;
import calrira.numeric.NumericException;

class SinhFunction extends NamedUnaryFunction {
   private final BuiltinFunctions2 outer;
   SinhFunction(BuiltinFunctions2 outer, String unitIn, String unitOut, boolean pure) throws NumericException {
      super(unitIn, unitOut, pure);
      this.outer = outer;
   }

   /** The hyperbolic sine; NumberFormatter.sinh computes it. */
   protected Conversion apply(Environment environment, Conversion value) throws NumericException {
      return NumberFormatter.sinh(value);
   }
}
