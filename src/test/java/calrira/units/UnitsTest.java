/*
 * Tests units and dimensions in Calrira: unit lookup and factoring, exact conversions, dimension
 * checks on arithmetic, and the historical pound units taken from a price index. The display of
 * dimension names is a static formatter setting, so it is reset after each test.
 */
package calrira.units;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import calrira.Calrira;
import calrira.format.AbstractExpressionFormatter;

/** Units, dimensions and historical pounds. */
class UnitsTest {

   private final Calrira c = new Calrira();


   /**
    * The formatter settings are static and would otherwise leak into later tests that expect plain
    * output such as "3 m".
    */
   @AfterEach
   void restoreDimensionNames() {
      AbstractExpressionFormatter.setShowDimensionName(false);
      AbstractExpressionFormatter.setDimensionNameDelimiters("(", ")");
   }

   @Test
   void unitFunctions() throws Exception {
      assertTrue(c.eval("unitsWithValues[\"Time\"]").contains("hour = 3600 s"));
      assertTrue(c.eval("units[3 m]").contains("inch"));
      assertEquals("[[Length, 1], [Time, -2]]", c.eval("dimensionsToArray[3 m/s^2]"));
      // The inch is stored exactly as 127/5000 m rather than as a decimal.
      assertEquals("127/5000 m", c.eval("unit[\"inch\"]"));
      assertEquals("[3, 1 m s^-1]", c.eval("factorUnits[3 m/s]"));
      assertEquals("3000", c.eval("getScale[3 km]"));
      assertEquals("true", c.eval("isUnit[3 m]"));
      c.eval("showDimensionName[true]");
      assertEquals("3 m (Length)", c.eval("3 m"));
      c.eval("setDimensionNameDelimiters[\"<\", \">\"]");
      assertEquals("3 kg <Mass>", c.eval("3 kg"));
      // Each pound_Y is the latest index divided by the index of year Y, so this ratio equals
      // index_1900 / index_1850.
      assertEquals("1.0135135135135135135", c.eval("pound_1850 / pound_1900"));
   }

   @Test
   void dimensionsAreChecked() throws Exception {
      assertEquals("3005 m", c.eval("3 km + 5 m"));
      assertEquals("3/2 m s^-1", c.eval("3 m / (2 s)"));
      // A square root may give a fractional exponent, but the decimal 0.5 used as an exponent
      // below is rejected.
      assertEquals("1.4142135623730950488 m^1/2", c.eval("sqrt[2 m]"));
      assertTrue(c.error("3 m < 2 s").contains("same dimensions"));
      assertTrue(c.error("2^(3 m)").contains("dimensionless"));
      assertTrue(c.error("(2 m)^0.5").contains("exact rational"));
   }

   @Test
   void conversionBetweenUnitsOfOneDimension() throws Exception {
      assertEquals("127/50", c.eval("1 inch / cm"));
      // One mile is exactly 1.609344 km, which reduces to 25146/15625.
      assertEquals("25146/15625", c.eval("1 mile / km"));
      assertEquals("true", c.eval("1 hour == 3600 s"));
      // floor rounds 7.5 m down to a multiple of 2 m, giving 6 m, which is 3 times 2 m.
      assertEquals("3", c.eval("floor[7.5 m, 2 m] / (2 m)"));
   }

   @Test
   void historicalPounds() throws Exception {
      // The index of ukcpi.txt is 7.4 in 1850, 47.4 in 1970 and 965 in 2023, the latest year.
      assertEquals("130.40540540540540541 GBP", c.eval("pound_1850"));
      // 965 / 47.4 gives this value.
      assertEquals("20.358649789029535865 GBP", c.eval("pound_1970"));
      assertEquals("true", c.eval("shilling_1900 * 20 == pound_1900"));
      // Years after the latest entry take the value of the latest year.
      assertEquals("true", c.eval("pound_2024 == pound_2023"));
      assertEquals("1.0 GBP", c.eval("pound_2023"));
      // Names outside the defined years yield undef rather than an error.
      assertEquals("undef", c.eval("unit[\"pound_1100\"]"));
      assertEquals("undef", c.eval("unit[\"guinea_1980\"]"));
   }
}
