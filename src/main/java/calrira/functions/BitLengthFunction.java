/*
 * Unary built-in that converts an integer argument to a BigInteger and returns its bit length as a
 * number; an argument that is not an integer produces an ArgumentException.
 */
package calrira.functions;

import calrira.errors.NotAnIntegerException;
import calrira.expr.Environment;
import calrira.expr.ExpressionFactory;
import calrira.expr.Expression;

import java.math.BigInteger;

class BitLengthFunction extends UnaryFunction {
    private final BuiltinFunctions owner;

   BitLengthFunction(BuiltinFunctions owner, boolean pure) throws calrira.expr.ArgumentException {
       super(pure);
        this.owner = owner;
   }
    protected Expression applyUnary(Environment env, Expression bExp) throws calrira.expr.EvaluationException {
        try {
            BigInteger b = BuiltinFunctions.toBigInteger(bExp);
            // BigInteger.bitLength leaves out the sign bit, so 255 gives 8, 256 gives 9, and both
            // -1 and 0 give 0.
            return ExpressionFactory.fromLong(b.bitLength());
        } catch (NotAnIntegerException nbue) {
            throw new calrira
                    .expr.ArgumentException("Argument to bitLength[x] must be an integer", bExp);

        }
    }
}
