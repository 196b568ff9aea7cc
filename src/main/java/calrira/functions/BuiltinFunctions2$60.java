package calrira.functions;

import calrira.expr.Environment;
import calrira.numeric.Conversion;
import calrira.numeric.NumberFormatter;
import calrira.numeric.NumericException;

class BuiltinFunctions2$60 extends NamedUnaryFunction {
   private final BuiltinFunctions2 outer;
   BuiltinFunctions2$60(BuiltinFunctions2 outer, String name, String description, boolean flag) throws NumericException {
      super(name, description, flag);
      this.outer = outer;
   }

   /**
    * Formats the value in base 7 through NumberFormatter; the result stays a Conversion so it can
    * be used as a display unit.
    */
   protected Conversion apply(Environment environment, Conversion value) throws NumericException {
      return NumberFormatter.toSeptenary(value);
   }
}
