/*
 * Numeric binary built-in that reports whether a given bit of an integer is set, returning the
 * TRUE or FALSE constant. Int-sized numbers are tested with a shifted mask and larger integers
 * with BigInteger.testBit. A number or bit position that is not an integer reaches the
 * ArgumentException at the end.
 */
package calrira.functions;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.BooleanExpression;
import calrira.numeric.Conversion;
import calrira.numeric.Number;
import calrira.numeric.NumberFactory;

class GetBitFunction extends NumericBinaryFunction {
    private final BuiltinFunctions owner;

   GetBitFunction(BuiltinFunctions owner, boolean pure) throws calrira.expr.ArgumentException {
       super(pure);
        this.owner = owner;
   }
    protected Expression applyNumeric(Environment env, Conversion numConv, Conversion bitConv) throws calrira.expr.EvaluationException {
        if (bitConv.isInteger()) {
            int bit = ((NumberFactory) bitConv).intValue();

            if (numConv.isInt()) {
                int num = ((NumberFactory) numConv).intValue();

                // Clamping to 31 keeps the shift inside an int, so any bit above 31 reads the sign
                // bit; for example num 6 (binary 110) with bit 1 gives mask 2 and TRUE.
                if (bit > 31)
                    bit = 31;
                int mask = 1;

                mask = mask << bit;
                return (num & mask) != 0 ? BooleanExpression.TRUE : BooleanExpression.FALSE;
            } else if (numConv.isInteger()) {
                Number num = (Number) numConv;
                // testBit works on the two's-complement form, so high bits of a negative big
                // integer read as set.
                return num.getBigInteger().testBit(bit) ? BooleanExpression.TRUE : BooleanExpression.FALSE;
            }

        } 
        throw new calrira.expr.ArgumentException("Arguments to getBit[num, bit] must both be integers.", this);
    }
}
