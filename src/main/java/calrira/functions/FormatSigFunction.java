/*
 * Passes all three arguments, unchanged and in order, together with the environment, to the static
 * BuiltinFunctions.formatSigImpl and returns its result. Any EvaluationException it throws
 * propagates.
 */
package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;

//======================================================================
class FormatSigFunction extends TernaryFunction {
    private final BuiltinFunctions owner;

    //----------------------------------------------------------------------
    FormatSigFunction(BuiltinFunctions owner, boolean pure) throws EvaluationException {
        // The pure flag is handed to TernaryFunction, and this class does not override isPure.
        super(pure);
        this.owner = owner;
    }

    //----------------------------------------------------------------------
    protected Expression applyTernary(Environment env, Expression arg1, Expression arg2, Expression arg3) throws EvaluationException {
        return BuiltinFunctions.formatSigImpl(env, arg1, arg2, arg3);
    }
}
