package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;

/**
 * indexOf[s, sub, start]: the first occurrence at or after the start index.
 */
class IndexOfFunction2 extends TernaryFunction {

    IndexOfFunction2(BuiltinFunctions owner, boolean pure) {
        super(pure);
    }

    protected Expression applyTernary(Environment env, Expression arg1, Expression arg2, Expression arg3) throws EvaluationException {
        // This is the same search as indexOf, starting at arg3 in characters, with the start
        // clamped to the string.
        return IndexOfFunction.find(arg1, arg2, arg3, false, false, "indexOf");
    }
}
