/*
 * Binary built-in that returns a uniformly distributed real between its two arguments. It scales a
 * random double by the span and adds the lower bound, using NumberFormatter arithmetic. Arguments
 * that are not real become an ArgumentException. Other numeric failures become an
 * ExpressionRuntimeException that shows both formatted arguments.
 */
package calrira.functions;

import calrira.errors.NotRealException;
import calrira.expr.Environment;
import calrira.expr.ExpressionFactory;
import calrira.expr.Expression;
import calrira.expr.ExpressionRuntimeException;
import calrira.numeric.DecimalNumber;
import calrira.numeric.NumberFormatter;
import calrira.numeric.NumericException;
import calrira.numeric.RationalScale;

class RandomFloatFunction extends BinaryFunction {
    private final BuiltinFunctions owner;

   RandomFloatFunction(BuiltinFunctions owner, boolean pure) throws ExpressionRuntimeException, calrira.expr.ArgumentException {
       super(pure);
        this.owner = owner;
   }
    protected Expression applyTwo(Environment env, Expression aExp, Expression bExp) throws calrira.expr.EvaluationException {
        try {
            RationalScale a = BuiltinFunctions.toReal(aExp);
            RationalScale b = BuiltinFunctions.toReal(bExp);

            // Computes r * (b - a) + a with r from nextDouble in [0, 1); for a = 2, b = 5 and r =
            // 0.5 this gives 3.5. If a exceeds b, the result lands in (b, a] instead.
            return ExpressionFactory.fromNumber(NumberFormatter.add(
                    NumberFormatter.multiply(new DecimalNumber(BuiltinFunctions.random.nextDouble()),
                                   NumberFormatter.subtract(b, a)), a));
        } catch (NotRealException nrue) {
            throw new calrira.expr
                    .ArgumentException("Arguments to randomFloat[from, to] must be dimensionless real numbers", aExp);
        } catch (NumericException e) {
            throw new ExpressionRuntimeException
                    ("Unexpected numeric exception when calling randomFloat[" + env.format(aExp) + ","
                            + env.format(bExp) + "]:\n " + e,
                            aExp);
        }
    }
}
