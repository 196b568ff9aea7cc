/*
 * Binary built-in that picks a random integer from a span of b - a + 1 values starting at a. It
 * first tries int arithmetic. When either bound is not an int, or the span does not fit in an int,
 * it repeats the work with BigIntegers through BuiltinFunctions.randomBigInteger.
 */
package calrira.functions;

import calrira.errors.NotAnIntegerException;
import calrira.expr.Environment;
import calrira.expr.ExpressionFactory;
import calrira.expr.Expression;

import java.math.BigInteger;

class RandomRangeFunction extends BinaryFunction {
    private final BuiltinFunctions owner;

   RandomRangeFunction(BuiltinFunctions owner, boolean pure) throws calrira.expr.ArgumentException {
       super(pure);
        this.owner = owner;
   }
    protected Expression applyTwo(Environment env, Expression aExp, Expression bExp) throws calrira.expr.EvaluationException {
        try {
            int a = BuiltinFunctions.toInt(aExp);
            // For a = 3 and b = 7, the int path passes randomInt a bound of 5 and adds 3 back to
            // the draw.
            int b = BuiltinFunctions.toInt(bExp);

            // A range too wide for an int is handled with BigIntegers below.
            if ((long) b - a + 1 <= Integer.MAX_VALUE)
                return ExpressionFactory.fromLong(BuiltinFunctions.randomInt(b - a + 1) + a);
        } catch (NotAnIntegerException e) {
            // Do nothing -- fall through and try BigIntegers.
        }

        // Reached when a bound is not an int or the int span is too wide; for a = -2000000000 and
        // b = 2000000000 the span of 4000000001 exceeds Integer.MAX_VALUE.
        try {
            BigInteger a = BuiltinFunctions.toBigInteger(aExp);
            BigInteger b = BuiltinFunctions.toBigInteger(bExp);

            return ExpressionFactory.fromNumber(BuiltinFunctions.randomBigInteger(b.subtract(a).add(BigInteger.ONE)).add(a));
        } catch (NotAnIntegerException nbue) {
            // Only here, when even the BigInteger conversion fails, is an ArgumentException
            // raised.
            throw new calrira.expr
                    .ArgumentException("Arguments to random[from, to] must be integers.", aExp);
        }
    }
}
