package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.NullValue;

//======================================================================
class PrintFunction extends UnaryFunction {
    private final BuiltinFunctions builtins;

    //----------------------------------------------------------------------
    PrintFunction(BuiltinFunctions builtins, boolean isPure) {
        super(isPure);
        this.builtins = builtins;
    }

    //----------------------------------------------------------------------
    protected Expression applyUnary(Environment env, Expression arg) {
        // Writes the argument followed by a line break and always returns null, so the call has no
        // useful value.
        env.outputln(arg);
        return NullValue.NULL;
    }
}
