package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;

/**
 * editDistanceDamerau[a, b]: the edit distance of two strings where swapping two adjacent
 * characters also counts as one edit (optimal string alignment: a swapped pair is not edited
 * again).
 */
class EditDistanceDamerauFunction extends BinaryFunction {

    EditDistanceDamerauFunction(BuiltinFunctions owner, boolean pure) {
        super(pure);
    }

    /**
     * Mode 1 counts an adjacent swap as one edit but never edits inside a swapped pair: "ab" to
     * "ba" is 1, not 2.
     */
    protected Expression applyTwo(Environment env, Expression arg1, Expression arg2) throws EvaluationException {
        // The name only appears in the error message for non-string arguments.
        return EditDistanceFunction.distance(arg1, arg2, 1, "editDistanceDamerau");
    }
}
