/*
 * Mutable holder for a scale, starting at 1, and a BigInteger numerator and denominator.
 */
package calrira.functions;

import calrira.numeric.BigIntegerConstants;

import java.math.BigInteger;

class FractionState
{
	public int         scale       = 1;

	public BigInteger  numerator   = BigIntegerConstants.INITIAL_VALUE;

	public BigInteger  denominator = BigIntegerConstants.INITIAL_VALUE;
}
