package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.StringConstant;
import calrira.text.StringUtils;

/**
 * left[s, n]: the first n characters of a string (all of it if it is shorter).
 */
class LeftFunction extends BinaryFunction {

    LeftFunction(BuiltinFunctions owner, boolean pure) {
        super(pure);
    }

    protected Expression applyTwo(Environment env, Expression arg1, Expression arg2) throws EvaluationException {
        String s = RightFunction.stringArg(arg1, arg2, "left");
        // stringArg is shared with RightFunction, so left and right check arguments alike. For
        // example, left["hello", 2] gives "he".
        return new StringConstant(StringUtils.substring(s, 0, RightFunction.countArg(arg2, "left")));
    }
}
