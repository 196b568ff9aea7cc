package calrira.date;

import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The named formats in which dates can be written: "ISO", "RFC1123",
 * "date", "time", and the localized "short", "medium", "long" and "full".
 */
public class DateFormatterManager {

   /**
    * A LinkedHashMap, so getFormatNames lists the names in the order they are put.
    */
   private static final Map<String, DateTimeFormatter> FORMATS = new LinkedHashMap<>();

   static {
      FORMATS.put("ISO", DateTimeFormatter.ISO_OFFSET_DATE_TIME);
      FORMATS.put("RFC1123", DateTimeFormatter.RFC_1123_DATE_TIME);
      FORMATS.put("date", DateTimeFormatter.ISO_LOCAL_DATE);
      FORMATS.put("time", DateTimeFormatter.ISO_LOCAL_TIME);
      // Adds "short", "medium", "long" and "full".
      for (FormatStyle style : FormatStyle.values())
         FORMATS.put(style.name().toLowerCase(), DateTimeFormatter.ofLocalizedDateTime(style));
   }

   /** The names of the formats, as Strings. */
   public static Enumeration getFormatNames() {
      return Collections.enumeration(FORMATS.keySet());
   }

   /**
    * The date in the named format (an interval as <CODE>start / end</CODE>),
    * or null if there is no format of that name.
    */
   public String format(DateValue date, String name) {
      DateTimeFormatter f = FORMATS.get(name);
      if (f == null)
         return null;
      String s = f.format(date.getStart());
      // Each end is written in its own zone.
      return date.isInterval() ? s + " / " + f.format(date.getEnd()) : s;
   }
}
