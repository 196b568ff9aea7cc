/*
 * Unit-aware one-argument builtin whose apply step hands the value to NumberFormatter.tanh and
 * returns that result unchanged.
 */
package calrira.functions;

import calrira.expr.Environment;
import calrira.numeric.Conversion;
import calrira.numeric.NumberFormatter;
import calrira.numeric.NumericException;

class TanhFunction extends NamedUnaryFunction {
   private final BuiltinFunctions2 owner;
   /**
    * unitIn and unitOut go to NamedUnaryFunction together with pure; how they affect the
    * conversion is decided there.
    */
   TanhFunction(BuiltinFunctions2 owner, String unitIn, String unitOut, boolean pure) throws NumericException {
      super(unitIn, unitOut, pure);
      this.owner = owner;
   }

   /** The hyperbolic tangent; NumberFormatter.tanh computes it. */
   protected Conversion apply(Environment environment, Conversion value) throws NumericException {
      return NumberFormatter.tanh(value);
   }
}
