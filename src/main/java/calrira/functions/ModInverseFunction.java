/*
 * Implements modInverse[x, m] with BigInteger.modInverse, after converting both arguments to
 * BigInteger. Non-integers become an ArgumentException. An ArithmeticException, which BigInteger
 * raises when m is not positive or x shares a factor with m, becomes the undefined value.
 */
package calrira.functions;

import calrira.expr.ArgumentException;
import calrira.expr.EvaluationException;
import calrira.expr.Environment;
import calrira.expr.ExpressionFactory;
import calrira.expr.Expression;
import calrira.expr.UndefinedValue;
import calrira.errors.NotAnIntegerException;

import java.math.BigInteger;

class ModInverseFunction extends BinaryFunction {
    ModInverseFunction(BuiltinFunctions2 owner, boolean pure)
            throws ArgumentException {
        super(pure);
    }

    protected Expression applyTwo(Environment env, Expression x,
                                     Expression m) throws EvaluationException {
        try {
            BigInteger bi = BuiltinFunctions.toBigInteger(x);
            BigInteger mod = BuiltinFunctions.toBigInteger(m);

            // Example: modInverse[3, 7] = 5 because 3·5 = 15 ≡ 1 (mod 7), while modInverse[2, 4]
            // is undefined.
            return ExpressionFactory.fromNumber(bi.modInverse(mod));
        } catch (
                NotAnIntegerException e) {
            throw new ArgumentException("Arguments to modInverse must " +
                    "be dimensionless integers.", this);
        } catch (
                java.lang.ArithmeticException e) {
            // No modular inverse exists.
            return UndefinedValue.UNDEFINED;
        }
    }

}
