/*
 * Computes lcm[array] by converting the argument to a list, reading every element as an integer,
 * and handing them to Number.lcm, then wrapping the result as an expression.
 */
package calrira.functions;

import calrira.expr.ArgumentException;
import calrira.expr.EvaluationException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionFactory;
import calrira.expr.ArrayUtils;
import calrira.numeric.Number;

class LcmIntegerFunction extends UnaryFunction {
    LcmIntegerFunction(BuiltinFunctions2 owner, boolean pure)
            throws ArgumentException {
        super(pure);
    }

    protected Expression applyUnary(Environment env, Expression arg)
            throws EvaluationException {
        try {
            return ExpressionFactory.fromNumber(Number.lcm(ArrayUtils.getCalriraIntegerArray(ArrayUtils.toList(arg, env), env)));
        } catch (EvaluationException ee) {
            throw new ArgumentException("Arguments to lcm[array] must be integers.", this);
        }
    }
}
