package calrira.functions;

import calrira.expr.Environment;
import calrira.numeric.Conversion;
import calrira.numeric.NumberFormatter;
import calrira.numeric.NumericException;

class ArccoshFunction extends NamedUnaryFunction {
   private final BuiltinFunctions2 outer;
   ArccoshFunction(BuiltinFunctions2 outer, String expectedUnitName, String resultUnitName, boolean pure) throws NumericException {
      super(expectedUnitName, resultUnitName, pure);
      this.outer = outer;
   }

   /** The inverse hyperbolic cosine; NumberFormatter.arccosh computes it. */
   protected Conversion apply(Environment environment, Conversion value) throws NumericException {
      return NumberFormatter.arccosh(value);
   }
}
