/*
 * Wraps NumberFormatter.tan as a named unary function. The constructor passes the unitIn and
 * unitOut strings and the purity flag to NamedUnaryFunction, and apply maps a Conversion through
 * tan.
 */
package calrira.functions;

import calrira.expr.Environment;
import calrira.numeric.Conversion;
import calrira.numeric.NumberFormatter;
import calrira.numeric.NumericException;

class RealOperationThree extends NamedUnaryFunction {
    RealOperationThree(BuiltinFunctions2 owner, String unitIn,

                       String unitOut, boolean pure) throws NumericException {
        super(unitIn, unitOut, pure);
    }


    protected Conversion apply(Environment env, Conversion arg)
            throws NumericException {
        return NumberFormatter.tan(arg);
    }
}
