/*
 * Unary built-in that renders an integer argument in base 10 through IntegerFormatter and returns
 * it as a string constant; an argument that is not an integer raises an ArgumentException naming
 * that argument.
 */
package calrira.functions;

import calrira.errors.NotAnIntegerException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.StringConstant;
import calrira.numeric.IntegerFormatter;

import java.math.BigInteger;

class NewToStringFunction extends UnaryFunction {
    private final BuiltinFunctions owner;

   NewToStringFunction(BuiltinFunctions owner, boolean pure) throws calrira.expr.ArgumentException {
       super(pure);
        this.owner = owner;
   }
    protected Expression applyUnary(Environment env, Expression bExp) throws calrira.expr.EvaluationException {
        try {
            BigInteger b = BuiltinFunctions.toBigInteger(bExp);
            // Unlike oldToString, which calls BigInteger.toString, this hands the formatting to
            // IntegerFormatter with radix 10.
            return new StringConstant(IntegerFormatter.format(b, 10));
        } catch (NotAnIntegerException nbue) {
            throw new calrira
                    .expr.ArgumentException("Argument to newToString[x] must be an integer", bExp);
        }
    }
}
