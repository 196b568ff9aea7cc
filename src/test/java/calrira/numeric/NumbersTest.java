/*
 * Checks arithmetic through eval: exact rationals and big integers, floats at the chosen
 * precision, units, intervals and complex numbers, and the errors they raise. Precision is static
 * NumberFormatter state, so a test that changes it affects later tests until restorePrecision
 * resets it to 20. Within one method, variables such as x and a persist between eval calls.
 */
package calrira.numeric;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import calrira.Calrira;

/** Arithmetic with units; the numeric rules it rests on. */
class NumbersTest {

   private final Calrira c = new Calrira();


   @AfterEach
   void restorePrecision() {
      // 20 is the precision the first assertion of floatsFollowThePrecision expects.
      NumberFormatter.setPrecision(20);
   }

   @Test
   void arithmeticWithUnits() throws Exception {
      assertEquals("1/2", c.eval("1/3 + 1/6"));
      assertEquals("1267650600228229401496703205376", c.eval("2^100"));
      assertEquals("4.5", c.eval("1.5 * 3"));
      assertEquals("[2, 4]", c.eval("union[1, 3] + 1"));
      // (1 + 2i)(3 - i) = 3 - i + 6i - 2i² = 5 + 5i.
      assertEquals("5 + 5 i", c.eval("(1 + 2 i) * (3 - i)"));
      assertEquals("5 m", c.eval("3 m + 2 m"));
      assertEquals("10", c.eval("x = 5\nx * 2"));
      // 3 m and 300 cm are converted before comparing, and x is still 5 from the line above.
      assertEquals("true", c.eval("3 m == 300 cm and not (x < 4)"));
      assertTrue(c.error("3 m + 2 s").contains("Conformance"));
   }

   @Test
   void exactValuesStayExact() throws Exception {
      assertEquals("2/3", c.eval("(4/9)^(1/2)"));
      // A negative base with an odd-root exponent gives the real root.
      assertEquals("-2", c.eval("(-8)^(1/3)"));
      assertEquals("1/4", c.eval("2^-2"));
      assertEquals("2 m", c.eval("(4 m^2)^(1/2)"));
      assertEquals("3", c.eval("log[8, 2]"));
      assertEquals("true", c.eval("0.5 == 1/2"));
      // Mixing an exact value with a float gives a float at 20 digits.
      assertEquals("0.16666666666666666667", c.eval("1/3 * 0.5"));
      // floor goes toward minus infinity: -3.5 becomes -4.
      assertEquals("-4", c.eval("floor[-7/2]"));
      // A half rounds away from zero: -2.5 becomes -3.
      assertEquals("-3", c.eval("round[-2.5]"));
   }

   @Test
   void floatsFollowThePrecision() throws Exception {
      assertEquals("1.4142135623730950488", c.eval("sqrt[2]"));
      c.eval("setPrecision[50]");
      assertEquals("3.1415926535897932384626433832795028841971693993751", c.eval("pi"));
      assertEquals("0.5", c.eval("sin[30 degree]"));
      assertEquals("2.7182818284590452353602874713526624977572470937", c.eval("exp[1]"));
      c.eval("setPrecision[5]");
      assertEquals("0.33333", c.eval("1/3.0"));
      // Five significant digits: 1.23456 rounds to 1.2346.
      assertEquals("1.2346e-20", c.eval("1.23456e-20"));
   }

   @Test
   void intervalsAndComplexValues() throws Exception {
      c.eval("a = union[1, 3]");
      // The product takes the smallest and largest endpoint products: 1*-1 = -1, 1*2 = 2, 3*-1 =
      // -3, 3*2 = 6, giving [-3, 6].
      assertEquals("[-3, 6]", c.eval("a * union[-1, 2]"));
      assertEquals("[2, 3]", c.eval("intersection[a, union[2, 5]]"));
      // a - 2 is [-1, 1], which contains 0, so the smallest magnitude is 0.
      assertEquals("0", c.eval("mignitude[a - 2]"));
      assertEquals("3", c.eval("supremum[a]"));
      assertEquals("true", c.eval("a < 4"));
      // [1, 3] is wholly below 4 but straddles 2, so that comparison has no single answer and is
      // an error.
      assertTrue(c.error("a < 2").contains("compare"));
      assertEquals("2 i", c.eval("sqrt[-4]"));
      assertEquals("3 - 4 i", c.eval("conjugate[3 + 4 i]"));
      assertEquals("5", c.eval("abs[3 + 4 i]"));
      assertEquals("-1", c.eval("i^2"));
      // ln i = i pi/2.
      assertEquals("1.5707963267948966192 i", c.eval("ln[i]"));
   }

   @Test
   void errors() {
      assertTrue(c.error("1/0").contains("Division by zero"));
      assertTrue(c.error("0^-1").contains("Division by zero"));
      assertTrue(c.error("ln[0]").contains("undefined"));
      assertTrue(c.error("gcd[1.5, 2]").contains("integers"));
   }
}
