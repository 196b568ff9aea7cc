/*
 * Tests date values written between # marks: literals, arithmetic with times, intervals, ordering
 * and the errors for bad dates or operands. The constructor sets the default time zone to UTC, so
 * dates written without a zone mean the same instant on any machine and print without a zone.
 */
package calrira.date;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import calrira.Calrira;

/** Dates. */
class DatesTest {

   private final Calrira c = new Calrira();

   DatesTest() {
      // Without this, zoneless literals would take the machine's zone and the expected strings
      // would vary.
      c.env.setDefaultTimeZone("UTC");
   }


   @Test
   void datesLiteralsArithmeticAndFormats() throws Exception {
      // Spaces inside the marks are allowed, and missing seconds are filled in as :00.
      assertEquals("#2026-01-01 12:30:00#", c.eval("# 2026-01-01 12:30 #"));
      assertEquals("#2026-01-01 01:00:00#", c.eval("#2026-01-01# + 3600 s"));
      // The difference of two dates is a time in seconds: one day is 86400 s.
      assertEquals("86400 s", c.eval("#2026-01-02# - #2026-01-01#"));
      assertEquals("#2026-01-01 10:00:00#", c.eval("inputForm[#2026-01-01 10:00#]"));
      assertTrue(c.eval("expressionConstructors[]").startsWith("[ISO, RFC1123, date, time"));
      assertTrue(assertThrows(Exception.class, () -> c.eval("#bogus#")).getMessage().contains("Bad date"));
   }

   @Test
   void arithmeticKeepsZonesAndFractions() throws Exception {
      assertEquals("#2026-01-01 01:00:00#", c.eval("3600 s + #2026-01-01#"));
      assertEquals("#2025-12-31#", c.eval("#2026-01-01# - 1 day"));
      // One third of a second is shown with nine fraction digits.
      assertEquals("#2026-01-01 00:00:00.333333333#", c.eval("#2026-01-01# + 1/3 s"));
      // Differences stay exact, so half a second comes out as 1/2 s.
      assertEquals("1/2 s", c.eval("#2026-01-01 00:00:00.5# - #2026-01-01#"));
      assertEquals("-86400 s", c.eval("#2026-01-01# - #2026-01-02#"));
      // Berlin is one hour ahead of UTC in January, so its midnight comes 3600 s before UTC
      // midnight.
      assertEquals("3600 s", c.eval("#2026-01-01 00:00 UTC# - #2026-01-01 00:00 Europe/Berlin#"));
      // A date written with a named zone keeps that zone when printed.
      assertEquals("#2026-06-01 12:00:00 Europe/Berlin#", c.eval("#2026-06-01 12:00 Europe/Berlin#"));
      assertEquals("#2026-01-01 10:00:00 +02:00#", c.eval("#2026-01-01T10:00 +02:00#"));
   }

   @Test
   void intervalsAndOrder() throws Exception {
      // An interval literal; adding a time moves both ends.
      c.eval("i = #2026-01-01 / 2026-01-03#");
      assertEquals("#2026-01-02 / 2026-01-04#", c.eval("i + 1 day"));
      // Here mainValue gives the middle day of i, while infimum and supremum give its ends.
      assertEquals("[#2026-01-02#, #2026-01-01#, #2026-01-03#]", c.eval("[mainValue[i], infimum[i], supremum[i]]"));
      assertEquals("#2026-01-01 / 2026-01-05#", c.eval("union[#2026-01-01#, #2026-01-05#]"));
      assertEquals("#2026-01-02 / 2026-01-03#", c.eval("intersection[i, #2026-01-02 / 2026-01-09#]"));
      // Two separate dates have no overlap, so the intersection is undef.
      assertEquals("undef", c.eval("intersection[#2026-01-01#, #2026-01-05#]"));
      // Equality compares instants, so a date with and without 00:00 are equal.
      assertEquals("[true, true, false]", c.eval("[#2026-01-01# < #2026-01-02#, #2026-01-01# == #2026-01-01 00:00#, isDate[3]]"));
      assertEquals("[#2026-01-01#, #2026-01-05#]", c.eval("[min[#2026-01-05#, #2026-01-01#], max[[#2026-01-01#, #2026-01-05#]]]"));
      assertEquals("[#2026-01-01#, #2026-01-05#]", c.eval("sort[[#2026-01-05#, #2026-01-01#]]"));
   }

   @Test
   void wrongDatesAndOperandsAreReported() throws Exception {
      assertTrue(c.error("#2026-01-01# + 3 m").contains("Only a real time"));
      assertTrue(c.error("#2026-01-01# + 3").contains("Only a real time"));
      assertTrue(c.error("#2026-01-01# + #2026-01-01#").contains("cannot be applied"));
      assertTrue(c.error("#2026-01-01# * 2").contains("cannot be applied"));
      assertTrue(c.error("#2026-01-01# > 3").contains("Cannot compare"));
      // An impossible day, an impossible month and an unknown zone all give "Bad date".
      for (String bad : new String[] { "#2026-02-30#", "#2026-13-01#", "#2026-01-01 10:00 Nowhere/City#" })
         assertTrue(assertThrows(Exception.class, () -> c.eval(bad)).getMessage().contains("Bad date"), bad);
   }
}
