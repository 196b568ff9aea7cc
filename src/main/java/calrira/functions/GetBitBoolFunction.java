/*
 * Numeric binary built-in that tests one bit of an integer and builds its answer with
 * BooleanExpression.valueOf. A number that fits an int is tested with a shifted mask at the
 * clamped bit position; a larger integer uses BigInteger.testBit. Any other mix of argument types
 * falls through to the ArgumentException at the end.
 */
package calrira.functions;

import calrira.expr.BooleanExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.numeric.Conversion;
import calrira.numeric.Number;
import calrira.numeric.NumberFactory;

/**
 * Same as getBit, but the result is built with BooleanExpression.valueOf.
 */
class GetBitBoolFunction extends NumericBinaryFunction {
    private final BuiltinFunctions owner;

   GetBitBoolFunction(BuiltinFunctions owner, boolean pure) throws calrira.expr.ArgumentException {
       super(pure);
        this.owner = owner;
   }
    protected Expression applyNumeric(Environment env, Conversion numConv, Conversion bitConv) throws calrira.expr.EvaluationException {
        if (bitConv.isInteger()) {
            int bit = ((NumberFactory) bitConv).intValue();

            if (numConv.isInt()) {
                int num = ((NumberFactory) numConv).intValue();

                // Positions above 31 are clamped to 31, the int sign bit, so bit 40 of a negative
                // int reads as true and of a non-negative int as false.
                if (bit > 31)
                    bit = 31;
                int mask = 1;

                mask = mask << bit;
                // For num 5 (binary 101), bit 2 gives mask 4 and true, while bit 1 gives mask 2
                // and false.
                return BooleanExpression.valueOf((num & mask) != 0);
            } else if (numConv.isInteger()) {
                Number num = (Number) numConv;
                return BooleanExpression.valueOf(num.getBigInteger().testBit(bit));
            }

        } 
        throw new calrira
                .expr.ArgumentException("Arguments to getBitBool[num, bit] must both be integers.", this);
    }
}
