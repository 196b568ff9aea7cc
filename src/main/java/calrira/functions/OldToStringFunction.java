/*
 * Unary built-in that converts an integer argument to a BigInteger and returns its base-10 text,
 * from BigInteger.toString, as a string constant.
 */
package calrira.functions;

import calrira.errors.NotAnIntegerException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.StringConstant;

import java.math.BigInteger;

class OldToStringFunction extends UnaryFunction {
    private final BuiltinFunctions owner;

   OldToStringFunction(BuiltinFunctions owner, boolean pure) throws calrira.expr.ArgumentException {
       super(pure);
        this.owner = owner;
   }
    protected Expression applyUnary(Environment env, Expression bExp) throws calrira.expr.EvaluationException {
        try {
            BigInteger b = BuiltinFunctions.toBigInteger(bExp);
            // BigInteger.toString gives a leading minus sign for negatives and no digit grouping;
            // for example -1234 becomes "-1234".
            return new StringConstant(b.toString());
        } catch (NotAnIntegerException nbue) {
            throw new calrira
                    .expr.ArgumentException("Argument to oldToString[x] must be an integer.", bExp);
        }
    }
}
