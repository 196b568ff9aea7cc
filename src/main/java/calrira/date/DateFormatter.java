package calrira.date;

import calrira.expr.Environment;
import calrira.numeric.NumericException;

import java.time.Duration;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

/**
 * Writes dates in the form of a date literal, and the bounds, middle,
 * union and intersection of dates and date intervals.
 */
public class DateFormatter {

   /**
    * uuuu is the proleptic year, so years before 1 are written with a sign and can be read back.
    */
   private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("uuuu-MM-dd");

   private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("uuuu-MM-dd HH:mm:ss");

   private DateFormatter() { }

   /**
    * The date as a literal that the parser reads back, for example
    * <CODE>#2026-01-01 12:30:00#</CODE>: the time is left out at midnight,
    * fractions of a second are shown when present, the zone when it is not
    * the environment's, and an interval is written as <CODE>start / end</CODE>.
    */
   public static String format(DateValue date, Environment env) {
      ZoneId zone = env.getDefaultTimeZone().toZoneId();
      // Both ends are compared with the environment's zone, not with each other's.
      String s = formatPoint(date.getStart(), zone);
      if (date.isInterval())
         s += " / " + formatPoint(date.getEnd(), zone);
      return "#" + s + "#";
   }

   private static String formatPoint(ZonedDateTime d, ZoneId zone) {
      String s;
      // Midnight is tested in the date's own zone.
      if (d.toLocalTime().equals(LocalTime.MIDNIGHT))
         s = DATE.format(d);
      else {
         s = DATE_TIME.format(d);
         if (d.getNano() != 0)
            s += String.format(".%09d", d.getNano()).replaceAll("0+$", "");
      }
      // Normalized, so a region with a fixed offset counts as that offset. "UTC" and "Z" therefore
      // count as the same zone.
      if (!d.getZone().normalized().equals(zone.normalized()))
         s += " " + d.getZone();
      return s;
   }

   /** The earlier of two dates (by start, then end). */
   public static DateValue minimum(DateValue a, DateValue b) {
      // On a tie, a is returned.
      return compare(a, b) <= 0 ? a : b;
   }

   public static DateValue maximum(DateValue a, DateValue b) {
      // On a tie, a is returned.
      return compare(a, b) >= 0 ? a : b;
   }

   /** Orders dates by start, then by end. */
   public static int compare(DateValue a, DateValue b) {
      // Compares instants, so the same moment in two zones compares equal.
      int c = a.getStart().toInstant().compareTo(b.getStart().toInstant());
      return c != 0 ? c : a.getEnd().toInstant().compareTo(b.getEnd().toInstant());
   }

   /** The start of an interval; a date is returned as it is. */
   public static DateValue infimum(DateValue d) {
      return d.isInterval() ? new DateValue(d.getStart()) : d;
   }

   /** The end of an interval; a date is returned as it is. */
   public static DateValue supremum(DateValue d) {
      return d.isInterval() ? new DateValue(d.getEnd()) : d;
   }

   /** The middle of an interval; a date is returned as it is. */
   public static DateValue mainValue(DateValue d) {
      if (!d.isInterval())
         return d;
      // Half the length is added to the start and kept in the start's zone. An odd nanosecond is
      // dropped, so a 1 ns interval has its start as middle.
      return new DateValue(d.getStart().plus(Duration.between(d.getStart(), d.getEnd()).dividedBy(2)));
   }

   /** The interval that spans both dates. */
   public static DateValue union(DateValue a, DateValue b) {
      // Also spans any gap between dates that do not overlap. Each end keeps the zone of the date
      // it came from.
      return new DateValue(a.getStart().isBefore(b.getStart()) ? a.getStart() : b.getStart(),
                           a.getEnd().isAfter(b.getEnd()) ? a.getEnd() : b.getEnd());
   }

   /** The time common to both dates; a NumericException if there is none. */
   public static DateValue intersection(DateValue a, DateValue b) throws NumericException {
      ZonedDateTime start = a.getStart().isAfter(b.getStart()) ? a.getStart() : b.getStart();
      ZonedDateTime end = a.getEnd().isBefore(b.getEnd()) ? a.getEnd() : b.getEnd();
      // Dates that only touch, where end equals start, give a single date instead of an error.
      if (end.isBefore(start))
         throw new NumericException("The dates do not overlap.");
      return new DateValue(start, end);
   }
}
