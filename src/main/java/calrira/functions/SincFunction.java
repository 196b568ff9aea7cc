package calrira.functions;

import calrira.expr.Environment;
import calrira.numeric.Conversion;
import calrira.numeric.NumberFormatter;
import calrira.numeric.NumericException;

/**
 * A named numeric function that applies NumberFormatter.sinc
 */

class SincFunction extends NamedUnaryFunction {
    private final BuiltinFunctions2 owner;

    /**
     * unitIn and unitOut are passed to NamedUnaryFunction. apply receives only the numeric value.
     */
    SincFunction(BuiltinFunctions2 owner, String unitIn, String unitOut, boolean pure)
            throws NumericException {
        super(unitIn, unitOut, pure);
        this.owner = owner;
    }

    /**
     * The units come from the constructor, so one class serves every function
     * that uses this transform.
     */
    protected Conversion apply(Environment environment, Conversion n)
            throws NumericException {
        // Any NumericException from the transform propagates to the caller.
        return NumberFormatter.sinc(n);
    }
}
