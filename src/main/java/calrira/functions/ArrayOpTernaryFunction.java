/*
 * Implements the three-operand arrayOp built-in. The third operand fills the slot that the
 * two-argument form leaves null when it calls ContainsUtils.map.
 */
package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;

/**
 * Built-in arrayOp[a1, a2, a3]: the three-operand form of ContainsUtils.map.
 */
class ArrayOpTernaryFunction extends TernaryFunction
{
    private final BuiltinFunctions owner;
    
    ArrayOpTernaryFunction(BuiltinFunctions owner, boolean pure)
      throws EvaluationException
    {
        super(pure);
        this.owner = owner;
    }

    /**
     * Operands reach the mapper in order, with the same true flag that ArrayOpFunction passes.
     */
    protected Expression applyTernary(Environment env, Expression a1, Expression a2, Expression a3)
    throws EvaluationException
    {
        //-------- arrayOp[a1, a2, a3]   ---------
        return ContainsUtils.map(a1, a2, true, a3, env);
    }
}
