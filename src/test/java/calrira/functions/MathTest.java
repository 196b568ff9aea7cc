/*
 * Checks mathematical built-ins through eval: trigonometry with angle units, exact and floating
 * results, Fourier transforms, integer and bit functions, number theory and error messages. Every
 * assertion compares printed text, so it also fixes the default 20-digit output precision and the
 * print forms of lists, complex numbers and intervals.
 */
package calrira.functions;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import calrira.Calrira;

/** Math functions, integers and bits, Fourier transforms. */
class MathTest {

   private final Calrira c = new Calrira();


   @Test
   void mathFunctions() throws Exception {
      // The degree unit converts to radians before sin is applied.
      assertEquals("0.5", c.eval("sin[30 degree]"));
      assertEquals("1.4142135623730950488", c.eval("sqrt[2]"));
      // Pairs are [prime, exponent]: 360 = 2^3 * 3^2 * 5.
      assertEquals("[[2, 3], [3, 2], [5, 1]]", c.eval("factor[360]"));
      assertEquals("true", c.eval("isPrime[2^61-1]"));
      assertEquals("6", c.eval("gcd[12, 18]"));
      assertEquals("120", c.eval("binomial[10, 3]"));
      assertEquals("[0, 2]", c.eval("[Re[sqrt[-4]], Im[sqrt[-4]]]"));
      // Rounding removes the small floating errors left by the transform and its inverse.
      assertEquals("[1, 2, 3, 4]", c.eval("map[{|x| round[x]}, InverseDFT[DFT[[1, 2, 3, 4]]]]"));
      assertEquals("[[10.0, -2.0], [-4.0, 0.0]]", c.eval("FFT[[[1, 2], [3, 4]], 1]"));
      // The results are scaled by 1/4 here: lag 0 sums 1+4+9+16 = 30 and gives 7.5, so doubling
      // turns 7.5, 6, 5.5 and 6 into the integers 15, 12, 11, 12.
      assertEquals("[15, 12, 11, 12]", c.eval("map[{|x| round[2 Re[x]]}, cyclicAutocorrelationFFT[[1, 2, 3, 4]]]"));
      // The argument of sin must be an angle, and meters cannot be taken as radians.
      assertTrue(c.error("sin[3 m]").contains("radian"));
   }

   @Test
   void integersAndBits() throws Exception {
      assertEquals("ff", c.eval("base16[255]"));
      assertEquals("8", c.eval("bitAnd[12, 10]"));
      assertEquals("[[0, 0], [0, 1], [1, 1], [1, 0]]", c.eval("grayCode[2]"));
      // Digits of 255 in base 16, most significant first.
      assertEquals("[15, 15]", c.eval("integerDigits[255, 16]"));
      assertEquals("-255", c.eval("parseInt[\"-ff\", 16]"));
      assertEquals("¹²³", c.eval("toUnicodeSuperscript[123]"));
   }

   @Test
   void trigonometryIsRadianAware() throws Exception {
      assertEquals("30.0", c.eval("arcsin[1/2] / degree"));
      // The two-argument form picks the quadrant: y = 1, x = -1 lies at 135 degrees, and y = -1, x
      // = -1 at -135.
      assertEquals("135.0", c.eval("atan[1, -1] / degree"));
      assertEquals("-135.0", c.eval("arctan[-1, -1] / degree"));
      // An argument outside [-1, 1] gives a complex result instead of an error.
      assertEquals("1.5707963267948966192 - 1.3169578969248167086 i", c.eval("arcsin[2]"));
      // Over the interval [1, 3] sine reaches 1 at pi/2 and falls to sin 3 ≈ 0.1411 at the right
      // end.
      assertEquals("[0.1411200080598672221, 1.0]", c.eval("sin[union[1, 3]]"));
      assertEquals("0.5493061443340548457", c.eval("arctanh[1/2]"));
   }

   @Test
   void numberTheory() throws Exception {
      assertEquals("[[274177, 1], [67280421310721, 1]]", c.eval("factor[2^64+1]"));
      assertEquals("false", c.eval("isPrime[561]"));
      assertEquals("[101, 97]", c.eval("[nextPrime[100], previousPrime[100]]"));
      assertEquals("[11, 13, 17, 19, 23, 29]", c.eval("primes[10, 30]"));
      assertEquals("12", c.eval("eulerPhi[36]"));
      // 2^10 = 1024 ≡ 24 mod 1000; 3 * 4 = 12 ≡ 1 mod 11, so the inverse is 4; and 4/3 ≡ 4 * 4 =
      // 16 ≡ 5 mod 11.
      assertEquals("[24, 4, 5]", c.eval("[modPow[2, 10, 1000], modInverse[3, 11], modDiv[4, 3, 11]]"));
      // 10!/7! = 10*9*8 = 720 and ordered picks of 2 from 5 are 5*4 = 20.
      assertEquals("[190569292, 720, 20]", c.eval("[partitionCount[100], factorialRatio[10, 7], permutationCount[5, 2]]"));
      // The quotient carries m/s and the remainder is 7 m - (3 m/s)(2 s) = 1 m.
      assertEquals("[3 m s^-1, 1 m]", c.eval("divideAndRemainder[7 m, 2 s]"));
      assertEquals("[6, 24, 60]", c.eval("[sum[[1, 2, 3]], product[[1, 2, 3, 4]], lcm[[4, 6, 10]]]"));
   }

   @Test
   void errors() {
      assertTrue(c.error("factorial[-1]").contains("undefined"));
      assertTrue(c.error("base16[2.5]").contains("integer"));
      assertTrue(c.error("bitAnd[1.5, 2]").contains("integers"));
      assertTrue(c.error("base[255, 37]").contains("36"));
      // This error is caught as a general Exception, not only an EvaluationException.
      assertTrue(assertThrows(Exception.class, () -> c.eval("setBit[1, -1]")).getMessage().contains("Negative"));
   }
}
