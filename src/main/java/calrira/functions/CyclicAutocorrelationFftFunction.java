/*
 * Computes the cyclic autocorrelation of a numeric array through the frequency domain: each FFT
 * bin times its own conjugate gives the power spectrum, whose inverse transform is the circular
 * autocorrelation of the input.
 */
package calrira.functions;

import calrira.numeric.NumericException;
import calrira.expr.ArgumentException;
import calrira.expr.ArrayExpression;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.InvalidChildException;

/**
 * Runs a forward FFT of the array, then an inverse FFT of the result times its conjugate. Registered under
 * cyclicAutocorrelationFFT.
 */
class CyclicAutocorrelationFftFunction extends UnaryFunction {

    private final BuiltinFunctions2 owner;

  /**
   *  Create a cyclic autocorrelation function based on the fast Fourier
   *  transform.
   */
    CyclicAutocorrelationFftFunction(BuiltinFunctions2 owner, boolean pure) throws InvalidChildException, ArgumentException {
        super(pure);

        this.owner = owner;
    }

    protected Expression applyUnary(Environment env, Expression arg) throws EvaluationException {
    try {
            ComplexArray input = null;

            // Only array expressions are accepted; an existing ComplexArray is used directly, and
            // any other array is wrapped in a new ComplexArray first.
            if (arg instanceof ArrayExpression) {
              if (arg instanceof ComplexArray)
                input = (ComplexArray) arg;
              else
                  input = new ComplexArray((ArrayExpression) arg);
            } else
              throw new ArgumentException("First argument to autocorrelationFFT[x] must be an array of numbers.", this);

            ComplexArray output = FourierTransform.fft(input, -1, 1, env);

            // Multiplying by the conjugate keeps each bin's squared magnitude and drops its phase.
            ComplexArray powerSpectrum = output.multiply(output.conjugate());

            ComplexArray autocorr = FourierTransform.inverseFft(powerSpectrum, -1, 1, env);

            return(autocorr);
    } catch (NumericException e) {
            // Numeric failures in conversion or either transform surface as an ArgumentException
            // carrying the original exception's text.
            throw new ArgumentException("Numeric exception in autocorrelationFFT:\n  " + e, this);
    }
    }
}
