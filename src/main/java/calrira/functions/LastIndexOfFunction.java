package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;

/**
 * lastIndexOf[s, sub]: the character index of the last occurrence of sub in s, or -1.
 */
class LastIndexOfFunction extends BinaryFunction {

    LastIndexOfFunction(BuiltinFunctions owner, boolean pure) {
        super(pure);
    }

    protected Expression applyTwo(Environment env, Expression arg1, Expression arg2) throws EvaluationException {
        // This is the same call as the three-argument form but with a null start, so the whole
        // string is searched.
        return IndexOfFunction.find(arg1, arg2, null, true, false, "lastIndexOf");
    }
}
