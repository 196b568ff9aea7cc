package calrira.date;

import calrira.expr.ArgumentException;
import calrira.expr.Environment;

import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the text of a date literal (what stands between the # marks):
 * <CODE>2026-01-01</CODE>, <CODE>2026-01-01 12:30</CODE>,
 * <CODE>2026-01-01 12:30:00</CODE> (or with T for the space, and with
 * fractions of a second), each optionally followed by a zone
 * (<CODE>Z</CODE>, <CODE>+01:00</CODE>, <CODE>UTC</CODE>,
 * <CODE>Europe/Berlin</CODE>); without one the environment's zone is used.
 * Two such dates joined by <CODE> / </CODE> make an interval.
 */
public class DateParserManager {

   /**
    * Groups 1-3 are the date, 4-5 hour and minute, 6 seconds and 7 the fraction. Seconds need
    * minutes, and a fraction needs seconds. Group 8 is the rest, the zone; it always matches,
    * possibly empty.
    */
   private static final Pattern DATE = Pattern.compile(
      "(\\d{4})-(\\d{1,2})-(\\d{1,2})(?:[ T](\\d{1,2}):(\\d{2})(?::(\\d{2})(?:\\.(\\d{1,9}))?)?)?\\s*(.*)");

   public DateValue parse(String text, Environment env) throws ArgumentException {
      // The separator needs whitespace on both sides, so the slash in a zone such as Europe/Berlin
      // does not split the text.
      String[] parts = text.trim().split("\\s+/\\s+");
      if (parts.length == 2)
         return new DateValue(parsePoint(parts[0], env), parsePoint(parts[1], env));
      if (parts.length != 1)
         throw new ArgumentException("Invalid date: #" + text + "#", null);
      return new DateValue(parsePoint(parts[0], env));
   }

   private ZonedDateTime parsePoint(String text, Environment env) throws ArgumentException {
      Matcher m = DATE.matcher(text);
      try {
         if (m.matches()) {
            LocalDate date = LocalDate.of(num(m, 1), num(m, 2), num(m, 3));
            LocalTime time = LocalTime.MIDNIGHT;
            if (m.group(4) != null) {
               // Pads the fraction to nine digits: ".5" gives 500000000 and ".123" gives
               // 123000000.
               String frac = m.group(7) == null ? "0" : (m.group(7) + "00000000").substring(0, 9);
               // Out-of-range fields, such as hour 25 or day 31 in April, throw a
               // DateTimeException from LocalTime.of or LocalDate.of.
               time = LocalTime.of(num(m, 4), num(m, 5), num(m, 6), Integer.parseInt(frac));
            }
            // An unknown zone name makes ZoneId.of throw a DateTimeException, which is caught
            // below.
            ZoneId zone = m.group(8).isEmpty() ? env.getDefaultTimeZone().toZoneId() : ZoneId.of(m.group(8));
            // A time in a daylight-saving gap is moved forward by the gap. In an overlap, the
            // earlier offset is taken.
            return ZonedDateTime.of(date, time, zone);
         }
      } catch (DateTimeException e) {
         throw new ArgumentException("Invalid date: #" + text + "#: " + e.getMessage(), null);
      }
      throw new ArgumentException("Invalid date: #" + text + "#.  Dates are written as " +
                                  "#2026-01-01#, #2026-01-01 12:30# or #2026-01-01 12:30:00#, " +
                                  "optionally followed by a zone.", null);
   }

   private static int num(Matcher m, int group) {
      // Absent optional groups count as 0. The regex allows at most four digits, so parseInt
      // cannot overflow.
      return m.group(group) == null ? 0 : Integer.parseInt(m.group(group));
   }
}
