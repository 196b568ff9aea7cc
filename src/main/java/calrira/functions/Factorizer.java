package calrira.functions;

import calrira.expr.BasicListExpression;
import calrira.expr.Expression;
import calrira.expr.ExpressionFactory;
import calrira.numeric.Number;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Primality tests and factoring of integers.
 */
public class Factorizer {

   /** With these bases the strong pseudoprime test is exact below 3.1 * 10^23 (2^78). */
   private static final BigInteger[] BASES = new BigInteger[12];

   static {
      int[] primes = {2, 3, 5, 7, 11, 13, 17, 19, 23, 29, 31, 37};
      for (int i = 0; i < primes.length; i++)
         BASES[i] = BigInteger.valueOf(primes[i]);
   }

   public static boolean isPrime(Number n) {
      return isPrime(n.getBigInteger());
   }

   static boolean isPrime(BigInteger n) {
      if (n.compareTo(BigInteger.TWO) < 0)
         return false;
      // Below 2^31, trial division by the twelve base primes settles any n with a small factor. 9
      // is false at 3, and 3 itself is true.
      if (n.bitLength() < Integer.SIZE) {
         int v = n.intValue();
         for (int i = 0; i < BASES.length; i++)
            if (v % BASES[i].intValue() == 0)
               return v == BASES[i].intValue();
      }
      // From 78 bits on, the fixed bases are no longer exact, so isProbablePrime adds a further
      // check.
      return isStrongPseudoprime(n, BASES) && (n.bitLength() < 78 || n.isProbablePrime(64));
   }

   public static boolean isStrongPseudoprime(int n, int[] bases) {
      BigInteger[] b = new BigInteger[bases.length];
      for (int i = 0; i < bases.length; i++)
         b[i] = BigInteger.valueOf(bases[i]);
      return isStrongPseudoprime(BigInteger.valueOf(n), b);
   }

   public static boolean isStrongPseudoprime(Number n, Number base) {
      return isStrongPseudoprime(n.getBigInteger(), new BigInteger[] { base.getBigInteger() });
   }

   /**
    * True if n passes the strong pseudoprime (Miller-Rabin) test to every base.  A base that is a
    * multiple of n tells nothing and is passed.
    */
   public static boolean isStrongPseudoprime(BigInteger n, BigInteger[] bases) {
      // 2 is the only prime up to 2; 0, 1 and negatives are false. The even test below rejects
      // other even n.
      if (n.compareTo(BigInteger.TWO) <= 0)
         return n.equals(BigInteger.TWO);
      if (!n.testBit(0))
         return false;
      // n - 1 = d * 2^s with d odd; n = 13 gives s = 2 and d = 3.
      BigInteger nm1 = n.subtract(BigInteger.ONE);
      int s = nm1.getLowestSetBit();
      BigInteger d = nm1.shiftRight(s);
      for (BigInteger a : bases) {
         if (a.mod(n).signum() == 0)
            continue;
         BigInteger x = a.modPow(d, n);
         boolean passed = x.equals(BigInteger.ONE) || x.equals(nm1);
         // Squares at most s - 1 times; reaching n - 1 passes, otherwise n is composite for base
         // a.
         for (int r = 1; r < s && !passed; r++) {
            x = x.multiply(x).mod(n);
            passed = x.equals(nm1);
         }
         if (!passed)
            return false;
      }
      return true;
   }

   /** The smallest prime greater than n. */
   static BigInteger nextPrime(BigInteger n) {
      // Strictly greater: nextPrime of 2 is 3, and anything below 2 gives 2.
      if (n.compareTo(BigInteger.TWO) < 0)
         return BigInteger.TWO;
      BigInteger p = n.add(BigInteger.ONE);
      while (!isPrime(p))
         p = p.add(BigInteger.ONE);
      return p;
   }

   /** The prime factors of n > 0, smallest first, each as often as it divides n. */
   static List<BigInteger> primeFactors(BigInteger n) {
      List<BigInteger> factors = new ArrayList<BigInteger>();
      // Composite p never divide, because their prime factors were already removed. The loop stops
      // early once n is 1. n must be positive.
      for (int p = 2; p < 1000 && n.compareTo(BigInteger.ONE) > 0; p++) {
         BigInteger bp = BigInteger.valueOf(p);
         while (n.mod(bp).signum() == 0) {
            factors.add(bp);
            n = n.divide(bp);
         }
      }
      // What remains has no factor below 1000 and may be 1.
      split(n, factors);
      // Rho can find a larger factor before a smaller one. Sorting restores the smallest-first
      // order that factor and eulerPhi rely on.
      Collections.sort(factors);
      return factors;
   }

   /** Adds the prime factors of n, which has none below 1000, by Pollard's rho method. */
   private static void split(BigInteger n, List<BigInteger> factors) {
      if (n.equals(BigInteger.ONE))
         return;
      if (isPrime(n)) {
         factors.add(n);
         return;
      }
      // Iterates x -> x^2 + c mod n, with y stepping twice as fast. A gcd equal to n means this c
      // failed, so the next c is tried.
      for (BigInteger c = BigInteger.ONE; ; c = c.add(BigInteger.ONE)) {
         BigInteger x = BigInteger.TWO, y = BigInteger.TWO, d = BigInteger.ONE;
         while (d.equals(BigInteger.ONE)) {
            x = x.multiply(x).add(c).mod(n);
            y = y.multiply(y).add(c).mod(n);
            y = y.multiply(y).add(c).mod(n);
            d = x.subtract(y).gcd(n);
         }
         if (!d.equals(n)) {
            split(d, factors);
            split(n.divide(d), factors);
            return;
         }
      }
   }

   /** The factors of n as [prime, exponent] pairs, e.g. factor[12] = [[2, 2], [3, 1]]. */
   public static Expression factor(Number n) {
      List<BigInteger> f = primeFactors(n.getBigInteger());
      BasicListExpression result = new BasicListExpression(0);
      for (int i = 0; i < f.size(); ) {
         int j = i;
         // Equal primes are adjacent after the sort, so each run gives one pair: [2, 2, 3] gives
         // [2, 2] and [3, 1].
         while (j < f.size() && f.get(j).equals(f.get(i)))
            j++;
         BasicListExpression pair = new BasicListExpression(2);
         pair.appendChild(ExpressionFactory.fromNumber(f.get(i)));
         pair.appendChild(ExpressionFactory.fromInt(j - i));
         result.appendChild(pair);
         i = j;
      }
      return result;
   }

   /** The prime factors of n as a flat list, e.g. factorFlat[12] = [2, 2, 3]. */
   public static Expression factorFlat(Number n) {
      List<BigInteger> f = primeFactors(n.getBigInteger());
      BasicListExpression result = new BasicListExpression(f.size());
      for (BigInteger p : f)
         result.appendChild(ExpressionFactory.fromNumber(p));
      return result;
   }
}
