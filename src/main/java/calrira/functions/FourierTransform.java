/*
 * Computes discrete Fourier transforms of complex sequences and grids, either by direct O(n²)
 * summation or by a radix-2 FFT that zero-pads to a power of two, and derives autocorrelation from
 * the FFT. Each *Expression wrapper builds a ComplexArray or ComplexArray2D from an
 * ArrayExpression, transforms it, and converts back using the unit dimensions of the first
 * element. Every inverse variant negates both normalization and sign and calls the forward
 * routine. 2-D transforms run 1-D transforms over the rows, transpose, run them over the new rows,
 * and transpose back.
 */
package calrira.functions;

import calrira.expr.ArgumentException;
import calrira.expr.ArrayExpression;
import calrira.expr.Environment;
import calrira.expr.InvalidChildException;
import calrira.numeric.NumericException;

public class FourierTransform
{
	/**
   @param input Input data
   @param normalization -1 for the 1/N factor, 0 for the 1/sqrt(N) factor,
any other value for no factor.
   @param sign Sign of the exponent.
*/
public static ComplexArray naiveDft( ComplexArray input, int normalization, int sign)
{
  int n = input.getChildCount();
  ComplexArray result = new ComplexArray( n);
  // This is the angle step per k·l product; for n=4 and sign=1 it is π/2. For n=0 the step is
  // infinite, but neither loop runs, so an empty array comes back.
  double twoPiTimesOverN = sign*2.0*Math.PI/n;
  
  double scale = 1.0;
  if (normalization==-1)
    scale = 1.0/n;
  if (normalization==0)
    scale = 1.0/Math.sqrt(n);
  
  for ( int k = 0; k < n; k++)
  {
    double twoPiKOverN = twoPiTimesOverN*k;
    
	  double real = 0.0;
	  double imaginary = 0.0;
    
    for ( int l = 0; l < n; l++)
    {
      double arg = twoPiKOverN*l;
      
      double cosarg = Math.cos( arg);
      double sinarg = Math.sin( arg);
      
      double inputReal =  input.getReal( l);
      double inputImaginary =  input.getImaginary( l);
      
      // This multiplies input l by e^(i·arg): (x+iy)(cos+i·sin) has real part x·cos − y·sin and
      // imaginary part y·cos + x·sin.
      real += inputReal*cosarg - inputImaginary*sinarg;

      imaginary += inputImaginary*cosarg + inputReal*sinarg;
	  }

    	  
    // The scale is applied once to each finished sum rather than to every term.
    result.set( k, scale * real, scale * imaginary);
	}
	
	return result;
}

public static ComplexArray naiveInverseDft( ComplexArray input, int normalization, int sign)
{
  // Negating normalization maps -1 (1/N) to 1 (no factor) and keeps 0 (1/√N). A round trip that
  // passes the same normalization to both directions therefore scales by 1/N exactly once in
  // total.
  return naiveDft( input, -normalization, -sign);
}

public static ArrayExpression dftExpression( ArrayExpression input, int normalization, int sign, Environment env)
  throws InvalidChildException,ArgumentException,NumericException {
  // Every output element takes the dimensions of the first input element's unit, so the input
  // elements are assumed to share one dimension.
  return naiveDft( new ComplexArray( input), normalization, sign).convert( BuiltinFunctions.toUnit(input.getChild(0)).getDimensionList(), env);
}

public static ArrayExpression inverseDftExpression( ArrayExpression input, int normalization, int sign, Environment env)
  throws InvalidChildException,ArgumentException,NumericException {
  return dftExpression( input, -normalization, -sign, env);
}

public static ArrayExpression dftMatrixExpression( ArrayExpression input, int normalization, int sign, Environment env)
  throws InvalidChildException,ArgumentException,NumericException {
  // For grids, the dimensions come from element [0][0].
  return dftMatrix( new ComplexArray2D( input), normalization, sign, env).convert( BuiltinFunctions.toUnit(input.getChild(0).getChild(0)).getDimensionList(), env);
}

public static ArrayExpression inverseDftMatrixExpression( ArrayExpression input, int normalization, int sign, Environment env)
  throws InvalidChildException,ArgumentException,NumericException {
  return dftMatrixExpression( input, -normalization, -sign, env);
}

public static ComplexArray2D dftMatrix(ComplexArray2D input, int normalization, int sign, Environment env) 
{
  // DFT of each row, then of each row of the transposed result.
  int n = input.getRowCount();
  // The second pass runs once per original column.
  int cols = input.getColumnCount();
  ComplexArray[] rowresults = new ComplexArray[n];
  for (int i=0;i<n;i++) {
    rowresults[i]=naiveDft(input.getRow(i),normalization,sign);
  }
  
  // Transposing turns each column of the row-transformed grid into a row, so the second naiveDft
  // pass transforms the columns.
  ComplexArray2D transposedRowResults = new ComplexArray2D(rowresults).transpose();
  
  ComplexArray[] result = new ComplexArray[cols];
  for (int i=0;i<cols;i++) {
    result[i]=naiveDft(transposedRowResults.getRow(i),normalization,sign);
  }
  
  // Transposing back restores the original orientation.
  return new ComplexArray2D(result).transpose();
}

public static ComplexArray2D inverseDftMatrix( ComplexArray2D input, int normalization, int sign, Environment env)
{
	return dftMatrix( input, -normalization, -sign, env);
}

/**
Radix-2 Cooley-Tukey FFT.  The input is padded to a power of two.
*/
public static ComplexArray fft(ComplexArray input, int normalization, int sign, Environment env)
{
	// After padding and bit-reversed reordering, the butterflies below can work in place. From
	// here on, n is the padded length; for example, 5 inputs become 8.
	ComplexArray result = bitReversePermute( input);
	
	int n = result.getChildCount();
	
	// Twiddle factors
	double angleIncrement = sign*2*Math.PI/n;
  
  int halfn = n/2;
  
  // Only n/2 twiddle factors are needed because k stays below halfSize, which is at most n/2. For
  // n=1, halfn is 0 and no butterfly pass runs.
  double[] cosArray = new double[halfn];
  double[] sinArray = new double[halfn];

  for (int i=0;i<halfn;i++) {
    double angle = i*angleIncrement;
    cosArray[i]=Math.cos(angle);
    sinArray[i]=Math.sin(angle);
  }
	
	 // halfSize is half the size of the butterflies in this pass
	 for (int halfSize=1; halfSize<n; halfSize*=2) {
	  // The stride selects factors spaced for the current butterfly size. For n=8: halfSize 1 uses
	  // stride 4 (index 0); halfSize 2 uses stride 2 (indices 0 and 2); halfSize 4 uses stride 1
	  // (indices 0 to 3).
	  int twiddleStride = n / (2*halfSize);
	 for ( int k = 0; k < halfSize; k++) {
	  
	  int twiddleIndex = k*twiddleStride;
    
		double twiddleCos = cosArray[twiddleIndex],twiddleSin = sinArray[twiddleIndex];   
	
	     // Starting at k and stepping by 2·halfSize visits the k-th pair (i, i+halfSize) of every
	     // butterfly group.
	     for ( int i = k; i < n; i += 2*halfSize) {
       
    double tempR = twiddleCos*result.getReal(i+halfSize)  - twiddleSin*result.getImaginary(i+halfSize);
    
    double tempJ =  twiddleCos*result.getImaginary(i+halfSize)+ twiddleSin*result.getReal(i+halfSize);
	      	       
    // The slot i+halfSize is computed from the current value at i, so it must be written before i
    // is updated by the next line.
    result.set( i+halfSize, result.getReal( i) - tempR, result.getImaginary(i) - tempJ);

    result.add( i, tempR, tempJ);
	       
	    }									

	            }

	
	}
	/*
	 * Apply the requested normalization.
	 */
	if (normalization!=1) {
	  // Any normalization other than -1 or 0 leaves the scale at 1. The factors use the padded n,
	  // not the original length.
	  double scale = 1.0;
    if (normalization==-1)
      scale = 1.0/n;
    else if (normalization==0)
      scale = 1.0/Math.sqrt(n);
 	  // Scaling happens after all passes, on the whole array at once.
 	  result.scaleInPlace( scale);
	}
	
	return result;
}

public static ComplexArray2D fftMatrix(ComplexArray2D input, int normalization, int sign, Environment env) 
{
  // we do the FFT for each row of the input and put to rows of (working) result.
  int n = input.getRowCount();
  ComplexArray[] rowresults = new ComplexArray[n];
  for (int i=0;i<n;i++) {
    // Each row is padded separately to a power of two, so every row result has the padded row
    // length.
    rowresults[i]=fft(input.getRow(i),normalization,sign,env);
  }
  
  // transpose the ROW result and fft again.  that should provide the 2-d FFT result.
  ComplexArray2D transposedRowResults = new ComplexArray2D(rowresults).transpose();
  
  // After transposition the row count is the padded length of the rows, which can exceed the
  // original column count, so n is recomputed. The final grid is padded in both dimensions.
  n = transposedRowResults.getRowCount();
  ComplexArray[] result = new ComplexArray[n];
  for (int i=0;i<n;i++) {
    result[i]=fft(transposedRowResults.getRow(i),normalization,sign,env);
  }
  
  return new ComplexArray2D(result).transpose();
}

public static ComplexArray inverseFft(ComplexArray input, int normalization, int sign, Environment env) 
{
  // A forward call and an inverse call given the same normalization together scale by 1/N once.
  return fft(input,-normalization,-sign,env);
}
  
public static ArrayExpression fftExpression(ArrayExpression input, int normalization, int sign, Environment env)
  throws InvalidChildException,ArgumentException,NumericException {
  // The returned array has the padded length, not the input length.
  return fft(new ComplexArray(input),normalization,sign,env).convert(BuiltinFunctions.toUnit(input.getChild(0)).getDimensionList(),env);
}
  
public static ArrayExpression inverseFftExpression(ArrayExpression input, int normalization, int sign, Environment env)
  throws InvalidChildException,ArgumentException,NumericException {
  return fftExpression(input, -normalization,-sign,env);
}

public static ArrayExpression fftMatrixExpression( ArrayExpression input, int normalization, int sign, Environment env)
  throws InvalidChildException,ArgumentException,NumericException {
  return fftMatrix( new ComplexArray2D( input), normalization, sign, env).convert( BuiltinFunctions.toUnit(input.getChild(0).getChild(0)).getDimensionList(), env);
}
  
public static ArrayExpression inverseFftMatrixExpression( ArrayExpression input, int normalization, int sign, Environment env)
  throws InvalidChildException,ArgumentException,NumericException {
  return fftMatrixExpression( input, -normalization, -sign, env);
}

public static ComplexArray2D inverseFftMatrix(ComplexArray2D input, int normalization, int sign, Environment env) 
{
	return fftMatrix( input,-normalization,-sign, env);
}

private static ComplexArray bitReversePermute(ComplexArray input)
  {
  // Pad the input to a power of two.
  int n = input.getChildCount();
  // bitlen grows to the smallest power of two that is at least n, with a minimum of 1; n=5 gives
  // 8, and n=0 gives 1.
  int bitlen=1;
  while (bitlen<n) {
    bitlen*=2;
  }
    
    // The permutation works on this longer array, so the padding slots take part in the
    // reordering.
    ComplexArray result = new ComplexArray(input,bitlen);

    // j holds the bit-reversed value of i. Swapping only when i<j exchanges each pair once, and
    // the last index is its own reverse, so the loop stops before it. For 8 elements, the swaps
    // are (1,4) and (3,6).
    for ( int i = 0, j = 0; i <= bitlen-2; ++i)
    {
      if ( i < j)
      {
        result.swap( i,j);
      }
      
      int k = bitlen/2;
      // This performs a reversed-bit increment of j: set bits are cleared from the top down until
      // a clear bit is reached, and that bit is then set; for example, j=4 becomes 2.
      while ( k <= j)
      {
        j -= k;
        k /= 2;
      }
      j += k;
    }
    return result;
  
  }

public static ArrayExpression autocorrelationExpression( ArrayExpression a, Environment env) throws NumericException,InvalidChildException,ArgumentException {
  ComplexArray c;
  // A ComplexArray input is used as is, and its result is returned without unit conversion. Any
  // other array is converted in and then converted back using the first element's unit.
  if (a instanceof ComplexArray)
    c = (ComplexArray) a;
  else
    c = new ComplexArray(a);
  ComplexArray result = autocorrelation(c,env);
  if (a instanceof ComplexArray)
    return result;
    else
      return result.convert(BuiltinFunctions.toUnit(a.getChild(0)).getDimensionList(),env);
  
  }


  /*
   * Pads the input to twice its length, transforms it, multiplies the
   * result by its conjugate, transforms back, and keeps the first n values.
   */
  public static ComplexArray autocorrelation(ComplexArray a, Environment env) throws NumericException,InvalidChildException,ArgumentException
  {
    int n = a.getChildCount();
    
    // Padding to 2n keeps the circular correlation from wrapping lags onto each other; fft pads
    // further to a power of two, so n=3 becomes 8. The forward pass scales by 1/N, and the inverse
    // call, given -1, applies no factor, so the result carries 1/N once.
    ComplexArray b = fft(new ComplexArray(a, 2*n), -1, 1, env);
    
    ComplexArray c = inverseFft(b.multiply(b.conjugate()), -1, 1, env);

    // Only the first n entries, lags 0 to n-1, are kept.
    return new ComplexArray(c, n);
  }

	
}
