package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;

/**
 * indexOfRaw[s, sub, start]: like indexOf, with the indices counted in UTF-16 chars.
 */
class IndexOfRawFunction2 extends TernaryFunction {

    IndexOfRawFunction2(BuiltinFunctions owner, boolean pure) {
        super(pure);
    }

    protected Expression applyTernary(Environment env, Expression arg1, Expression arg2, Expression arg3) throws EvaluationException {
        // The start index is also counted in UTF-16 chars and is clamped to the string's char
        // length.
        return IndexOfFunction.find(arg1, arg2, arg3, false, true, "indexOfRaw");
    }
}
