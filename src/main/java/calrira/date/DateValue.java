package calrira.date;

import java.time.ZonedDateTime;

/**
 * A point in time, or an interval of time between two points, each with
 * the time zone it is shown in.
 */
public class DateValue {

   private final ZonedDateTime start;

   private final ZonedDateTime end;

   public DateValue(ZonedDateTime date) {
      this(date, date);
   }

   /** The interval from start to end; the ends are put in order. */
   public DateValue(ZonedDateTime start, ZonedDateTime end) {
      // Ends are swapped when given in reverse, so start is never after end.
      boolean ordered = !end.isBefore(start);
      this.start = ordered ? start : end;
      this.end = ordered ? end : start;
   }

   public ZonedDateTime getStart() { return start; }

   public ZonedDateTime getEnd() { return end; }

   /**
    * Equal ends make a single date, the same as the one-argument constructor.
    */
   public boolean isInterval() { return start.isBefore(end); }

   public boolean equals(Object o) {
      // Compares instants, so one moment in two zones is equal. hashCode uses instants to agree.
      return o instanceof DateValue && start.isEqual(((DateValue) o).start) &&
         end.isEqual(((DateValue) o).end);
   }

   public int hashCode() {
      return start.toInstant().hashCode() * 31 + end.toInstant().hashCode();
   }
}
