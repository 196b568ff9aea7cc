/*
 * Binary built-in that converts its first argument to a BigInteger and its second to an int radix,
 * then formats the number in that radix with IntegerFormatter and returns it as a string constant.
 */
package calrira.functions;

import calrira.errors.NotAnIntegerException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.StringConstant;
import calrira.numeric.IntegerFormatter;

import java.math.BigInteger;

class NewToStringRadixFunction extends BinaryFunction2 {
    private final BuiltinFunctions owner;

   NewToStringRadixFunction(BuiltinFunctions owner, boolean pure) throws calrira.expr.ArgumentException {
       super(pure);
        this.owner = owner;
   }
    protected Expression applyPair(Environment env, Expression bExp, Expression rExp) throws calrira.expr.EvaluationException {
        try {
            BigInteger b = BuiltinFunctions.toBigInteger(bExp);
            // Both conversions sit inside one try block, so a value or radix that is not an
            // integer is reported through the same ArgumentException, which names this function.
            int r = BuiltinFunctions.toInt(rExp);

            return new StringConstant(IntegerFormatter.format(b, r));
        } catch (NotAnIntegerException nbue) {
            throw new calrira
                    .expr.ArgumentException("Arguments to oldToString[x, radix] must be integers.", this);
        }
    }
}
