/*
 * Nullary function that reports the current numeric display precision as an integer expression.
 */
package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.ExpressionFactory;
import calrira.expr.Expression;
import calrira.numeric.NumberFormatter;

//======================================================================
class GetPrecisionFunction extends NullaryFunction {
    private final BuiltinFunctions owner;

    //----------------------------------------------------------------------
    GetPrecisionFunction(BuiltinFunctions owner, boolean pure) {
        super(pure);
        this.owner = owner;
    }

    //----------------------------------------------------------------------
    protected Expression applyNullary(Environment env) throws EvaluationException {
        // The environment is not consulted; the value comes from NumberFormatter's static
        // getPrecision call rather than from env.
        return ExpressionFactory.fromInt(NumberFormatter.getPrecision());
    }
}
