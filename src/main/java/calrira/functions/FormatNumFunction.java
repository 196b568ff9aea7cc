/*
 * A three-argument built-in whose whole work is BuiltinFunctions.formatFixImpl; the arguments
 * reach it in order, together with the environment, and its result is returned unchanged.
 */
package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;

//======================================================================
class FormatNumFunction extends TernaryFunction {
    private final BuiltinFunctions owner;

    //----------------------------------------------------------------------
    FormatNumFunction(BuiltinFunctions owner, boolean pure) throws EvaluationException {
        super(pure);
        this.owner = owner;
    }

    //----------------------------------------------------------------------
    protected Expression applyTernary(Environment env, Expression arg1, Expression arg2, Expression arg3) throws EvaluationException {
        // Any EvaluationException from formatFixImpl propagates to the caller as is.
        return BuiltinFunctions.formatFixImpl(env, arg1, arg2, arg3);
    }
}
