package calrira.functions;

import calrira.expr.ArgumentException;

import java.math.BigInteger;

/**
 * Factorials and their ratios.
 */
public class Combinatorics {

   public static BigInteger factorial(int n) throws ArgumentException {
      if (n < 0)
         throw new ArgumentException("The factorial of " + n + " is undefined.", null);
      // 0! is the empty product, 1.
      return factorialRatio(n, 0);
   }

   /** m! / n!, the product of n+1 ... m, for m &gt;= n &gt;= 0. */
   public static BigInteger factorialRatio(int m, int n) throws ArgumentException {
      if (n < 0 || m < n)
         throw new ArgumentException("The ratio of factorials " + m + "! / " + n + "! needs " + m + " >= " + n + " >= 0.", null);
      BigInteger r = BigInteger.ONE;
      // For m = n the loop does not run and the result is 1. For example, factorialRatio(5, 3) = 4
      // * 5 = 20.
      for (int i = n + 1; i <= m; i++)
         r = r.multiply(BigInteger.valueOf(i));
      return r;
   }
}
