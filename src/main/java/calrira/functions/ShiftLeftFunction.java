/*
 * Computes shiftLeft[n, bits]: the shift count is converted with toInt, and unless it is zero the
 * number is converted with toNumeric and shifted by BitMath.shiftLeft, with the result wrapped as
 * an expression.
 */
package calrira.functions;

import calrira.errors.NotAnIntegerException;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.ExpressionFactory;
import calrira.expr.Expression;
import calrira.numeric.BitMath;

/**
 * The shiftLeft binary function (shifts values left by n bits, only for
 * integers.)
 */

class ShiftLeftFunction extends BinaryFunction2 {
    private final BuiltinFunctions2 owner;

    ShiftLeftFunction(BuiltinFunctions2 owner, boolean pure) throws ArgumentException {
        super(pure);
        this.owner = owner;
    }

    protected Expression applyPair(Environment environment, Expression arg1, Expression arg2)
            throws EvaluationException {
        try {
            int shifts = BuiltinFunctions.toInt(arg2);

            // A zero shift returns the first argument as it stands, so in that case it is not
            // converted or checked for being an integer.
            if (shifts == 0) {
                return arg1;
            }

            return ExpressionFactory
                    .fromNumber(BitMath.shiftLeft(BuiltinFunctions.toNumeric(arg1), shifts));
        } catch (NotAnIntegerException nai) {
            // Reported against this function, with both arguments formatted by the environment.
            throw new ArgumentException(
                    "Arguments to shiftLeft[n,bits] must both be integers.  Arguments were [" + environment.format(arg1) + ","
                            + environment.format(arg2) + "]",
                    this);
        }
    }
}
