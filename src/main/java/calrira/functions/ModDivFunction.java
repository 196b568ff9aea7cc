/*
 * Implements modDiv[x, y, m], computing x times the modular inverse of y, reduced mod m, with
 * BigInteger arithmetic. Non-integer arguments throw an ArgumentException, while a y with no
 * inverse modulo m gives the undefined value.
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

class ModDivFunction extends TernaryFunction {
    ModDivFunction(BuiltinFunctions2 owner, boolean pure)
            throws ArgumentException {
        super(pure);
    }

    protected Expression applyTernary(Environment env, Expression x,
                                      Expression y, Expression m)
            throws EvaluationException {
        BigInteger mpi;

        try {
            BigInteger xi = BuiltinFunctions.toBigInteger(x);
            BigInteger yi = BuiltinFunctions.toBigInteger(y);
            mpi = BuiltinFunctions.toBigInteger(m);

            // Example: for modDiv[3, 2, 5], the inverse of 2 mod 5 is 3, then 3·3 = 9, and 9 mod 5
            // = 4. For modDiv[1, 2, 4], 2 has no inverse mod 4, so this line throws
            // ArithmeticException.
            BigInteger yiInv = yi.modInverse(mpi);

            return ExpressionFactory.fromNumber(xi.multiply(yiInv).mod(mpi));
        } catch (
                NotAnIntegerException e) {
            throw new ArgumentException("Arguments to modDiv must " +
                    "all be dimensionless integers.", this);
        } catch (
                java.lang.ArithmeticException e) {
            // No modular inverse exists.
            return UndefinedValue.UNDEFINED;
        }
    }

}
