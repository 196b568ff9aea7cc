/*
 * Supplies the arcsec operation as a NamedUnaryFunction: apply passes the incoming numeric value
 * to NumberFormatter.arcsec, while the unit names and pure flag go unchanged to the superclass
 * constructor.
 */
package calrira.functions;

import calrira.numeric.Conversion;
import calrira.numeric.NumberFormatter;
import calrira.numeric.NumericException;
import calrira.expr.Environment;

class ArcsecFunction extends NamedUnaryFunction {

    private final BuiltinFunctions2 owner;

    ArcsecFunction(BuiltinFunctions2 owner, String unitIn, String unitOut, boolean pure) throws NumericException {
        super(unitIn, unitOut, pure);

        this.owner = owner;
    }

    protected Conversion apply(Environment env, Conversion c)
               throws NumericException {
        return (NumberFormatter.arcsec(c));
    }
}
