package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionConstants;

//======================================================================
class PrintlnFunction2 extends UnaryFunction {
    private final BuiltinFunctions owner;

    //----------------------------------------------------------------------
    PrintlnFunction2(BuiltinFunctions owner, boolean pure) {
        super(pure);
        this.owner = owner;
    }

    //----------------------------------------------------------------------
    protected Expression applyUnary(Environment env, Expression arg) {
        // Writes the argument followed by a line break and always returns VOID, so the call has no
        // useful value.
        env.outputln(arg);
        return ExpressionConstants.VOID;
    }
}
