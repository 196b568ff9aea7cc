/*
 * Binary built-in that formats an integer in a radix chosen by the caller, using
 * BigInteger.toString(radix); a number or radix that is not an integer raises an
 * ArgumentException.
 */
package calrira.functions;

import calrira.errors.NotAnIntegerException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.StringConstant;

import java.math.BigInteger;

class OldToStringRadixFunction extends BinaryFunction2 {
    private final BuiltinFunctions owner;

   OldToStringRadixFunction(BuiltinFunctions owner, boolean pure) throws calrira.expr.ArgumentException {
       super(pure);
        this.owner = owner;
   }
    protected Expression applyPair(Environment env, Expression bExp, Expression rExp) throws calrira.expr.EvaluationException {
        try {
            BigInteger b = BuiltinFunctions.toBigInteger(bExp);
            int r = BuiltinFunctions.toInt(rExp);

            // BigInteger.toString falls back to radix 10 when r lies outside Character.MIN_RADIX
            // to MAX_RADIX (2 to 36), so 255 in radix 16 gives "ff" but in radix 40 gives "255".
            return new StringConstant(b.toString(r));
        } catch (NotAnIntegerException nbue) {
            throw new calrira
                    .expr.ArgumentException("Arguments to oldToString[x, radix] must be integers.", this);
        }
    }
}
