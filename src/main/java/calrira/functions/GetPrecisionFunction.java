package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.ExpressionFactory;
import calrira.expr.Expression;
import calrira.numeric.NumberFormatter;

//======================================================================
class GetPrecisionFunction extends NullaryFunction {
    private final BuiltinFunctions builtins;

    //----------------------------------------------------------------------
    GetPrecisionFunction(BuiltinFunctions builtins, boolean isPure) {
        super(isPure);
        this.builtins = builtins;
    }

    //----------------------------------------------------------------------
    protected Expression applyNullary(Environment env) throws EvaluationException {
        // Reads the same global precision that setPrecision changes.
        return ExpressionFactory.fromInt(NumberFormatter.getPrecision());
    }
}
