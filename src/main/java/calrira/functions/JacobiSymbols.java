package calrira.functions;

import calrira.errors.NotAnIntegerException;
import calrira.expr.ArgumentException;
import calrira.numeric.BigIntegerConstants;
import calrira.numeric.Number;

import java.math.BigInteger;

public class JacobiSymbols
{
	/**
	 * Return the Jacobi symbol of (a | n) where n is an integer that is odd
	 * and has a positive value.
	 */
	public static int jacobiSymbol( Number a, Number n)
		throws ArgumentException
	{
		try
		{
			return jacobiSymbol( a.intValue(), n.intValue());
		}
		catch ( NotAnIntegerException nnie)
		{
			// Fall through
		}

		return jacobiSymbol( a.getBigInteger(), n.getBigInteger());
	}

	/**
	 * Return the Jacobi symbol of (a | n) where n is an integer that is odd
	 * and has a positive value.
	 */
	public static int jacobiSymbol( int a, int n)
		throws ArgumentException
	{
		if ( (n <= 0) || ((n & 1) != 1))
			throw new ArgumentException(
				"Second argument to JacobiSymbol[a,n] must be a positive, odd integer."
					+ "  Value was " + n, null);

		int sign = 1;

		// a = a mod n
		a = a % n;
		if ( a < 0)
			a += n;

		while ( a != 0)
		{
			// Remove powers of 2 from a
			while ( ( a & 1) == 0)
			{
				a = a / 2;

				// if n mod 8 = 3 or 5, negate sign
				int nmod8 = n % 8;
				if ( (nmod8 == 3) || (nmod8 == 5))
					sign = -sign;
			}

			// swap a and n.  if a and n both = 3 mod 4, negate sign
			int temp = a;
			a = n;
			n = temp;

			if ( ((a % 4) == 3) && ((n % 4) == 3))
			{
				sign = -sign;
			}

			a = a % n;
		}

		// if n = 1 then return sign else return 0
		if ( n == 1)
			return sign;
		else
			return 0;
	}

	/**
	 * Return the Jacobi symbol of (a | n) where n is an integer that is odd
	 * and has a positive value.
	 */
	public static int jacobiSymbol( BigInteger a, BigInteger n)
		throws ArgumentException
	{
		if ( (n.compareTo( BigIntegerConstants.ZERO) <= 0) || !n.testBit( 0))
			throw new ArgumentException(
				"Second argument to JacobiSymbol[a,n] must be a positive, odd integer."
					+ "  Value was " + n, null);

		int sign = 1;

		// a = a mod n
		a = a.mod( n);

		while ( a.compareTo( BigIntegerConstants.ZERO) != 0)
		{
			// Remove powers of 2 from a
			while ( !a.testBit( 0))
			{
				a = a.shiftRight( 1);

				// if n mod 8 = 3 or 5, negate sign
				BigInteger nmod8 = n.mod( BigIntegerConstants.EIGHT);
				if ( (nmod8.compareTo( BigIntegerConstants.THREE) == 0) || (nmod8.compareTo( BigIntegerConstants.FIVE) == 0))
					sign = -sign;
			}

			// swap a and n.  if a and n both = 3 mod 4, negate sign
			BigInteger temp = a;
			a = n;
			n = temp;

			if ( (n.mod( BigIntegerConstants.FOUR).compareTo( BigIntegerConstants.THREE) == 0)
				&& (a.mod( BigIntegerConstants.FOUR).compareTo( BigIntegerConstants.THREE) == 0))
			{
				sign = - sign;
			}

			a = a.mod( n);
		}

		// if n = 1 then return sign else return 0
		if ( n.compareTo( BigIntegerConstants.ONE) == 0)
			return sign;
		else
			return 0;
	}
}
