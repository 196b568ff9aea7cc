/*
 * Implements a zero-argument function that writes an empty line through the environment's output
 * and evaluates to VOID.
 */
package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionConstants;

//======================================================================
class PrintlnFunction extends NullaryFunction {
    private final BuiltinFunctions owner;

    //----------------------------------------------------------------------
    PrintlnFunction(BuiltinFunctions owner, boolean pure) {
        super(pure);
        this.owner = owner;
    }

    //----------------------------------------------------------------------
    protected Expression applyNullary(Environment env) {
        // Output goes through env rather than straight to System.out, so the environment decides
        // where the line appears.
        env.outputln("");
        return ExpressionConstants.VOID;
    }
}
