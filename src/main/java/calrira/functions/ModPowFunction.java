/*
 * Implements modPow[x, y, m] as BigInteger.modPow on the three arguments, converted in the order
 * x, y, m. A non-integer argument throws an ArgumentException tied to this function, and any
 * ArithmeticException yields the undefined value.
 */
package calrira.functions;

import calrira.expr.ArgumentException;
import calrira.expr.EvaluationException;
import calrira.expr.Environment;
import calrira.expr.ExpressionFactory;
import calrira.expr.Expression;
import calrira.expr.UndefinedValue;
import calrira.errors.NotAnIntegerException;

class ModPowFunction extends TernaryFunction {
    ModPowFunction(BuiltinFunctions2 owner, boolean pure)
            throws ArgumentException {
        super(pure);
    }

    protected Expression applyTernary(Environment env, Expression x,
                                      Expression y, Expression m)
            throws EvaluationException {
        // Example: modPow[2, 10, 1000] computes 1024 mod 1000 = 24; BigInteger.modPow returns a
        // value in 0..m-1.
        try {
            // BigInteger.modPow throws ArithmeticException for m <= 0 or a negative y on an x
            // with no inverse; that gives undefined below.
            return ExpressionFactory.fromNumber(BuiltinFunctions.toBigInteger(x).modPow(BuiltinFunctions.toBigInteger(y), BuiltinFunctions.toBigInteger(m)));
        } catch (
                NotAnIntegerException e) {
            throw new ArgumentException("Arguments to modPow must " +
                    "all be dimensionless integers.", this);
        } catch (
                java.lang.ArithmeticException e) {
            return UndefinedValue.UNDEFINED;
        }
    }

}
