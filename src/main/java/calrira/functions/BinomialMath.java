package calrira.functions;

import calrira.numeric.Number;

import java.math.BigInteger;

/**
 * Binomial coefficients.
 */
public class BinomialMath {

   /**
    * n choose m = n (n-1) ... (n-m+1) / m!; 0 for m &lt; 0 and for m &gt; n &gt;= 0.  A negative n
    * gives the general coefficient.
    */
   public static Number binomial(Number n, Number m) {
      BigInteger nn = n.getBigInteger(), k = m.getBigInteger();
      if (k.signum() < 0 || (nn.signum() >= 0 && k.compareTo(nn) > 0))
         return Number.fromBigInteger(BigInteger.ZERO);
      // By symmetry, 10 choose 8 is computed as 10 choose 2, in two loop steps.
      if (nn.signum() >= 0 && k.shiftLeft(1).compareTo(nn) > 0)
         k = nn.subtract(k);
      // After step i, r is (n-k+i) choose i.
      BigInteger r = BigInteger.ONE;
      for (BigInteger i = BigInteger.ONE; i.compareTo(k) <= 0; i = i.add(BigInteger.ONE))
         r = r.multiply(nn.subtract(k).add(i)).divide(i);
      return Number.fromBigInteger(r);
   }
}
