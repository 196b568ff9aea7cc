/*
 * Implements primes with no arguments by returning the shared, unbounded PrimesEnumerator.DEFAULT.
 */
package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;

/**
 * The primes function with no arguments; returns PrimesEnumerator.DEFAULT.
 */

class PrimesListFunction extends NullaryFunction {
    private final BuiltinFunctions2 owner;

    PrimesListFunction(BuiltinFunctions2 owner, boolean pure) {
        super(pure);
        this.owner = owner;
    }

    protected Expression applyNullary(Environment env) throws EvaluationException {
        // Sharing one instance is possible because each enumeration keeps its own cursor.
        return PrimesEnumerator.DEFAULT;
    }
}
