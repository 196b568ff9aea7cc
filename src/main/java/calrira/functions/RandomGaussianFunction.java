/*
 * Binary built-in that draws a normally distributed real. A standard Gaussian sample from the
 * shared random source is multiplied by the second argument and then shifted by the first.
 * Arguments that are not real and other numeric failures are reported the same way as in
 * randomFloat.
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

class RandomGaussianFunction extends BinaryFunction {
    private final BuiltinFunctions owner;

   RandomGaussianFunction(BuiltinFunctions owner, boolean pure) throws ExpressionRuntimeException, calrira.expr.ArgumentException {
       super(pure);
        this.owner = owner;
   }
    protected Expression applyTwo(Environment env, Expression aExp, Expression bExp) throws calrira.expr.EvaluationException {
        try {
            RationalScale a = BuiltinFunctions.toReal(aExp);
            RationalScale b = BuiltinFunctions.toReal(bExp);

            // Computes g * b + a with g from nextGaussian (mean 0, standard deviation 1); for a =
            // 10, b = 2 and g = -0.5 the result is 9.
            return ExpressionFactory.fromNumber(NumberFormatter.add(
                    NumberFormatter.multiply(new DecimalNumber(BuiltinFunctions.random.nextGaussian()), b), a));
        } catch (NotRealException nrue) {
            // The exception is reported against the first argument even when the second is the one
            // that is not real.
            throw new calrira.expr
                    .ArgumentException("Arguments to randomGaussian[from, to] must be dimensionless real numbers", aExp);
        } catch (NumericException e) {
            throw new ExpressionRuntimeException
                    ("Unexpected numeric exception when calling randomGaussian[" + env.format(aExp) + ","
                            + env.format(bExp) + "]:\n " + e,
                            aExp);
        }
    }
}
