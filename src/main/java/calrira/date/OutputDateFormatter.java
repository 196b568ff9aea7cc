package calrira.date;

import calrira.expr.Environment;

/**
 * Writes dates in output: as the date literal, so that what is shown can be
 * typed back in.
 */
public class OutputDateFormatter {

   /**
    * Gives the same text as DateFormatter.format, so output reads back as a date literal.
    */
   public String format(DateValue date, Environment env) {
      return DateFormatter.format(date, env);
   }
}
