/*
 * Unary built-in that returns a random non-negative integer of the requested number of bits, drawn
 * from the shared random source in BuiltinFunctions; zero, negative and non-integer bit counts
 * raise an ArgumentException.
 */
package calrira.functions;

import calrira.errors.NotAnIntegerException;
import calrira.expr.Environment;
import calrira.expr.ExpressionFactory;
import calrira.expr.Expression;
import calrira.numeric.Number;

import java.math.BigInteger;

class RandomBitsFunction extends UnaryFunction {
    private final BuiltinFunctions owner;

   RandomBitsFunction(BuiltinFunctions owner, boolean pure) throws calrira.expr.ArgumentException {
       super(pure);
        this.owner = owner;
   }
    protected Expression applyUnary(Environment env, Expression b) throws calrira.expr.EvaluationException {
        try {
            int i = BuiltinFunctions.toInt(b);

            if (i <= 0)
                throw new calrira
                        .expr.ArgumentException("Argument to randomBits[x] must be a positive integer, argument was " + i, b);

            // Below 31 bits the bound 1 << i is still a positive int (i = 8 gives 256). From 31
            // bits on the shift would overflow to a negative int, so a BigInteger of i random
            // bits, from 0 to 2^i - 1, is built instead.
            if (i < 31)
                return ExpressionFactory.fromLong(BuiltinFunctions.randomInt(1 << i));
            else
                return ExpressionFactory.fromNumber(Number.fromBigInteger((new BigInteger(i, BuiltinFunctions.random))));
        } catch (NotAnIntegerException nbue) {
            throw new calrira
                    .expr.ArgumentException("Argument to randomBits[x] must be a positive integer", b);
        }
    }
}
