package calrira.functions;

import calrira.expr.ArgumentException;
import calrira.expr.BooleanExpression;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;

/**
 * editDistanceDamerau[a, b, unrestricted]: as editDistanceDamerau[a, b] when unrestricted is
 * false; when true, the full Damerau-Levenshtein distance, where characters may also be
 * inserted between a swapped pair (so "CA" to "ABC" is 2, not 3).
 */
class EditDistanceDamerauFunction2 extends TernaryFunction {

    EditDistanceDamerauFunction2(BuiltinFunctions owner, boolean pure) {
        super(pure);
    }

    /**
     * The third argument is checked before the strings, so a non-boolean flag is reported first.
     */
    protected Expression applyTernary(Environment env, Expression arg1, Expression arg2, Expression arg3) throws EvaluationException {
        if (!(arg3 instanceof BooleanExpression))
            throw new ArgumentException("Third argument to editDistanceDamerau[a, b, unrestricted] must be true or false.", arg3);
        // false gives mode 1, the same as the two-argument form; true gives mode 2, the
        // unrestricted distance.
        return EditDistanceFunction.distance(arg1, arg2, ((BooleanExpression) arg3).getBoolean() ? 2 : 1,
                "editDistanceDamerau");
    }
}
