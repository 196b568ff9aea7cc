/*
 * Returns the index of the lowest set bit of an integer argument, converted with
 * BuiltinFunctions.toBigInteger, as an integer expression.
 */
package calrira.functions;

import calrira.errors.NotAnIntegerException;
import calrira.expr.ArgumentException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.ExpressionFactory;
import calrira.expr.Expression;

/** [from java.math.BigInteger]: Returns the index of the rightmost (lowest-order)
 * bit that is set (1). */
class LowestSetBitFunction extends UnaryFunction {
    private final BuiltinFunctions2 owner;

    LowestSetBitFunction(BuiltinFunctions2 owner, boolean pure) throws ArgumentException {
        super(pure);
        this.owner = owner;
    }

    protected Expression applyUnary(Environment environment, Expression arg)
            throws EvaluationException {
        try {
            // BigInteger.getLowestSetBit counts from zero, so 12 (binary 1100) gives 2, and an
            // argument of 0 gives -1 since it has no set bit.
            return ExpressionFactory
                    .fromInt(BuiltinFunctions.toBigInteger(arg).getLowestSetBit());
        } catch (NotAnIntegerException nai) {
            // Non-integer arguments are reported against this function, with the argument
            // formatted by the environment.
            throw new ArgumentException(
                    "Argument to getLowestSetBit[n] must be an integer.  Argument was getLowestSetBit[" + environment.format(arg) + "]",
                    this);
        }
    }
}
