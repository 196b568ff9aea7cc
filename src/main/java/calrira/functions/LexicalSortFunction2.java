/*
 * Implements sortDefault[x]: the argument is converted to a list, sorted by
 * ArrayUtils.sortDefault, and that same list object is returned.
 */
package calrira.functions;

import calrira.expr.ArrayExpression;
import calrira.expr.ArrayUtils;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;

class LexicalSortFunction2 extends UnaryFunction
{
    private final BuiltinFunctions owner;
    
    LexicalSortFunction2(BuiltinFunctions owner, boolean pure)
    throws EvaluationException
    {
        super(pure);
        this.owner = owner;
    }

    protected Expression applyUnary(Environment env, Expression a1)
    throws EvaluationException
    {
        //-------- sortDefault[x] ---------
        ArrayExpression list = ArrayUtils.toList(a1, env);
        // The result of sortDefault is not used, and list is returned afterwards, so the sorted
        // order must be held in list itself.
        ArrayUtils.sortDefault(list, env);
        return list;
    }
}
