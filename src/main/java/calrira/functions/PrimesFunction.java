/*
 * Handles primes[n] by converting n with toNumeric and returning a PrimesEnumerator built from it
 * with a null second bound.
 */
package calrira.functions;

import calrira.errors.NotAnIntegerException;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;

/**
 * The primes function
 */

class PrimesFunction extends UnaryFunction {
    private final BuiltinFunctions2 owner;

    PrimesFunction(BuiltinFunctions2 owner, boolean pure) throws ArgumentException {
        super(pure);
        this.owner = owner;
    }

    protected Expression applyUnary(Environment environment, Expression arg) throws EvaluationException {
        try {
            // The null second argument matches what the two-argument form passes for an undefined
            // end bound, so primes[n] builds the same enumerator as primes[n, undefined].
            return new PrimesEnumerator(BuiltinFunctions.toNumeric(arg), null);
        } catch (NotAnIntegerException nai) {
            throw new ArgumentException(
                    "primes[ " + environment.format(arg) + "] was not passed an integer argument.",
                    this);
        }
    }
}
