/*
 * Implements the two-argument arrayOp built-in by passing both evaluated operands and the
 * environment to ContainsUtils.map, with the flag set to true.
 */
package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;

class ArrayOpFunction extends BinaryFunction
{
    private final BuiltinFunctions owner;
    
    ArrayOpFunction(BuiltinFunctions owner, boolean pure)
      throws EvaluationException
    {
        super(pure);
        this.owner = owner;
    }

    /**
     * No type checks happen here; the null fourth argument is the slot where the ternary form
     * passes its third operand.
     */
    protected Expression applyTwo(Environment env, Expression a1, Expression a2)
    throws EvaluationException
    {
        //-------- arrayOp[a1, a2]   ---------
        return ContainsUtils.map(a1, a2, true, null, env);
    }
}
