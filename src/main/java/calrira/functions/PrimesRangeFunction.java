/*
 * Handles primes[start, end] by converting the bounds with toNumeric and building a
 * PrimesEnumerator from the start and end numbers.
 */
package calrira.functions;

import calrira.errors.NotAnIntegerException;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.UndefinedValue;
import calrira.numeric.Number;

/**
 * The primes binary function. An undefined argument leaves that bound null.
 */

class PrimesRangeFunction extends BinaryFunction {
    private final BuiltinFunctions2 owner;

    PrimesRangeFunction(BuiltinFunctions2 owner, boolean pure) throws ArgumentException {
        super(pure);
        this.owner = owner;
    }

    protected Expression applyTwo(Environment environment, Expression arg1, Expression arg2)
            throws EvaluationException {
        Number endNum = null;
        Number startNum = null;

        try {
            // The check is by identity against the single UndefinedValue instance, so only that
            // exact object skips conversion.
            if (arg1 != UndefinedValue.INSTANCE) {
                startNum = BuiltinFunctions.toNumeric(arg1);
            }

            if (arg2 != UndefinedValue.INSTANCE) {
                endNum = BuiltinFunctions.toNumeric(arg2);
            }
        } catch (NotAnIntegerException nai) {
            // Either bound failing the integer check gives this one message, which shows both
            // arguments as formatted by the environment.
            throw new ArgumentException("primes[ " + environment.format(arg1) + ", " + environment.format(arg2)
                    + "] was not passed integer arguments.", this);
        }

        // Bounds are passed start first, end second, the same order PrimesFunction uses when it
        // supplies only a start.
        return new PrimesEnumerator(startNum, endNum);
    }
}
