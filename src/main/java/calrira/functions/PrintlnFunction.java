package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionConstants;

//======================================================================
class PrintlnFunction extends NullaryFunction {
    private final BuiltinFunctions builtins;

    //----------------------------------------------------------------------
    PrintlnFunction(BuiltinFunctions builtins, boolean isPure) {
        super(isPure);
        this.builtins = builtins;
    }

    //----------------------------------------------------------------------
    protected Expression applyNullary(Environment env) {
        // Prints only a line break and returns null.
        env.outputln("");
        return ExpressionConstants.VOID;
    }
}
