package calrira.functions;

import calrira.expr.Environment;
import calrira.numbers.Conversion;
import calrira.numbers.NumberFormatter;
import calrira.numbers.NumericException;

/**
 * Named unary function that passes its numeric argument straight to the matching formatter
 * operation.
 */
class RealOperationThree extends NamedUnaryFunction {
    RealOperationThree(BuiltinFunctions2 parent, String nam,

                       String category, boolean mult) throws NumericException {
        super(nam, category, mult);
    }


    protected Conversion apply(Environment env, Conversion arg)
            throws NumericException {
        return NumberFormatter.realOperationThree(arg);
    }
}
