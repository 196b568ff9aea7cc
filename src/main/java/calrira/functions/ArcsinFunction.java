/*
 * Wraps NumberFormatter.arcsin as a named one-argument function, with expected and result unit
 * names given at construction.
 */
package calrira.functions;

import calrira.expr.Environment;
import calrira.numeric.Conversion;
import calrira.numeric.NumberFormatter;
import calrira.numeric.NumericException;

class ArcsinFunction extends NamedUnaryFunction {
   private final BuiltinFunctions2 owner;
   /**
    * The unit names and the pure flag go unchanged to NamedUnaryFunction.
    */
   ArcsinFunction(BuiltinFunctions2 owner, String expectedUnitName, String resultUnitName, boolean pure) throws NumericException {
      super(expectedUnitName, resultUnitName, pure);
      this.owner = owner;
   }

   /** The arcsine; NumberFormatter.arcsin computes it. */
   protected Conversion apply(Environment environment, Conversion value) throws NumericException {
      // A NumericException from the conversion reaches the caller unchanged.
      return NumberFormatter.arcsin(value);
   }
}
