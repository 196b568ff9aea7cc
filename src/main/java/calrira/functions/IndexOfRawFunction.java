package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;

/**
 * indexOfRaw[s, sub]: like indexOf, with the index counted in UTF-16 chars.
 */
class IndexOfRawFunction extends BinaryFunction {

    IndexOfRawFunction(BuiltinFunctions owner, boolean pure) {
        super(pure);
    }

    protected Expression applyTwo(Environment env, Expression arg1, Expression arg2) throws EvaluationException {
        // With raw set to true, the result is a UTF-16 index, as String.indexOf gives it.
        return IndexOfFunction.find(arg1, arg2, null, false, true, "indexOfRaw");
    }
}
