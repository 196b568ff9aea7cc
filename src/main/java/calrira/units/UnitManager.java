package calrira.units;

import calrira.historicalcurrency.HistoricalPoundSource;
import calrira.numeric.Conversion;
import calrira.numeric.DecimalNumber;
import calrira.numeric.Number;
import calrira.numeric.NumberFactory;
import calrira.numeric.NumberFactory2;
import calrira.numeric.NumberFormatter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Map;
import java.util.TreeMap;

/**
 * The units known by name: those of the resource /data/units.txt, the pixel, and the historical
 * pounds such as pound_1850.
 * <p>
 * In units.txt, a line "dimension NAME UNIT" makes a base dimension and its base unit, and a line
 * "NAME = TERM TERM ..." a unit that is the product of its terms.  A term is a number (12, -1, 2.54
 * or 254/10000) or a unit defined above it, with an optional exponent (s^-1, m^1/2).  Blank lines
 * and lines that start with # are skipped.
 */
public class UnitManager {

   private static final String RESOURCE_PATH = "/data/units.txt";

   private final Map<String, Unit> units = new TreeMap<>();
   private final UnitSource pounds;
   private final DimensionManager dimensionManager = new DimensionManager();
   private final DimensionListManager dimensionListManager = new DimensionListManager();

   /** Reads the units; an unreadable or wrong units.txt is a fault of the build. */
   public UnitManager() {
      // The leading slash makes the path absolute on the classpath. A missing resource gives null.
      InputStream in = UnitManager.class.getResourceAsStream(RESOURCE_PATH);
      if (in == null)
         throw new IllegalStateException("Missing resource " + RESOURCE_PATH);
      // The decimals of units.txt (pi, e) keep all their digits through the products.
      int precision = NumberFormatter.getPrecision();
      NumberFormatter.setPrecision(110);
      try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
         String line;
         for (int n = 1; (line = reader.readLine()) != null; n++) {
            // A blank line trims to "" and splits to [""], so the test below skips it.
            String[] w = line.trim().split("\\s+");
            if (w[0].isEmpty() || w[0].startsWith("#"))
               continue;
            // A base unit has scale 1 in its own dimension, and the dimension name also names its
            // list.
            if (w.length == 3 && w[0].equals("dimension")) {
               DimensionList d = DimensionManager.addDimension(w[1], w[2]);
               dimensionListManager.addDimensionList(w[1], d);
               units.put(w[2], new UnitFactory(NumberFactory.ONE, d));
            } else if (w.length > 2 && w[1].equals("=")) {
               // The product starts from a dimensionless 1, so "km = 1000 m" gives 1000 m. Terms
               // can name only units defined on earlier lines, and a name defined again replaces
               // the earlier one.
               Unit u = UnitFactory.fromInt(1);
               for (int i = 2; i < w.length; i++)
                  u = UnitMath.multiply(u, term(w[i]));
               units.put(w[0], u);
            } else {
               // n counts every line from 1, blank and comment lines included.
               throw new IllegalStateException(RESOURCE_PATH + ":" + n + ": cannot read " + line);
            }
         }
      } catch (Exception e) {
         // Any failure, the one above included, stops construction.
         throw new IllegalStateException("Cannot load " + RESOURCE_PATH + ": " + e, e);
      } finally {
         // Restored even when loading fails, so other code does not keep precision 110.
         NumberFormatter.setPrecision(precision);
      }
      // Put after the file, so it replaces any "pixel" defined there.
      units.put("pixel", UnitFactory.pixelUnit);
      pounds = new HistoricalPoundSource(units.get("GBP"));
   }

   /** A term of a definition: a number or a known unit, with an optional exponent. */
   private Unit term(String t) throws Exception {
      int caret = t.indexOf('^');
      String base = caret < 0 ? t : t.substring(0, caret);
      // A term that does not start with a letter is a number: "12", "-1", "2.54" or "254/10000".
      // Any other term is looked up by name.
      Unit u = !Character.isLetter(base.charAt(0))
               ? new UnitFactory(number(base), DimensionList.DIMENSIONLESS) : units.get(base);
      if (u == null)
         throw new IllegalArgumentException("unknown unit " + base);
      if (caret >= 0)
         u = UnitMath.power(u, new UnitFactory(number(t.substring(caret + 1)), DimensionList.DIMENSIONLESS));
      return u;
   }

   /** An integer, a decimal or an exact ratio of integers. */
   private static Conversion number(String s) throws Exception {
      int slash = s.indexOf('/');
      // An exact ratio of integers, so 254/10000 keeps no rounding.
      if (slash >= 0)
         return NumberFactory2.createRational(Number.parse(s.substring(0, slash), 10),
                                              Number.parse(s.substring(slash + 1), 10));
      return s.contains(".") ? new DecimalNumber(s) : Number.parse(s, 10);
   }

   /** The unit of that name, or null if there is none. */
   public Unit getUnit(String name) {
      Unit u = units.get(name);
      // Names from units.txt come before historical pounds.
      return u != null ? u : pounds.getUnit(name);
   }

   /** All units by name: those of units.txt and the historical pounds made so far. */
   public Map<String, Unit> getAllUnits() {
      // A copy, so changing it leaves the units alone. Only historical pounds already cached are
      // listed, and a null enumeration counts as none.
      Map<String, Unit> all = new TreeMap<>(units);
      Enumeration names = pounds.getCachedUnitNames();
      while (names != null && names.hasMoreElements()) {
         String name = (String) names.nextElement();
         all.put(name, pounds.getUnit(name));
      }
      return all;
   }

   public DimensionManager getDimensionManager() { return dimensionManager; }

   public DimensionListManager getDimensionListManager() { return dimensionListManager; }
}
