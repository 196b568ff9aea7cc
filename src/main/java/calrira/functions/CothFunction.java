/*
 * Hyperbolic cotangent as a named unary function: the constructor passes the expected and result
 * unit names up to NamedUnaryFunction, and apply turns each numeric Conversion it is given into
 * its hyperbolic cotangent.
 */
package calrira.functions;

import calrira.expr.Environment;
import calrira.numeric.Conversion;
import calrira.numeric.NumberFormatter;
import calrira.numeric.NumericException;

class CothFunction extends NamedUnaryFunction {
   private final BuiltinFunctions2 owner;
   CothFunction(BuiltinFunctions2 owner, String expectedUnitName, String resultUnitName, boolean pure) throws NumericException {
      super(expectedUnitName, resultUnitName, pure);
      this.owner = owner;
   }

   /** The hyperbolic cotangent; NumberFormatter.coth computes it. */
   protected Conversion apply(Environment environment, Conversion value) throws NumericException {
      return NumberFormatter.coth(value);
   }
}
