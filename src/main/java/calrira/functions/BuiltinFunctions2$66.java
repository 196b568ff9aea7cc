package calrira.functions;

import calrira.expr.Environment;
import calrira.numeric.Conversion;
import calrira.numeric.NumberFormatter;
import calrira.numeric.NumericException;

class BuiltinFunctions2$66 extends NamedUnaryFunction {
   private final BuiltinFunctions2 outer;
   BuiltinFunctions2$66(BuiltinFunctions2 outer, String name, String description, boolean flag) throws NumericException {
      super(name, description, flag);
      this.outer = outer;
   }

   /**
    * Rounds the display to three significant digits through NumberFormatter; the result stays a
    * Conversion so it can be used as a display format.
    */
   protected Conversion apply(Environment environment, Conversion value) throws NumericException {
      return NumberFormatter.toThreeSignificantDigits(value);
   }
}
