package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;

/**
 * lastIndexOf[s, sub, start]: the last occurrence at or before the start index.
 */
class LastIndexOfFunction2 extends TernaryFunction {

    LastIndexOfFunction2(BuiltinFunctions owner, boolean pure) {
        super(pure);
    }

    protected Expression applyTernary(Environment env, Expression arg1, Expression arg2, Expression arg3) throws EvaluationException {
        // The flags must match LastIndexOfFunction so both forms search the same way. Only arg3 is
        // added.
        return IndexOfFunction.find(arg1, arg2, arg3, true, false, "lastIndexOf");
    }
}
