package calrira.gui;

import java.awt.Choice;
import java.awt.FlowLayout;
import java.awt.Label;
import java.awt.Panel;
import java.util.Calendar;

/**
 * Picks a time of day with three choices: hour, minute and second.  It
 * starts at the current time.
 */
public class TimePicker extends Panel {

   private final Choice hour = new Choice();
   private final Choice minute = new Choice();
   private final Choice second = new Choice();

   public TimePicker() {
      super(new FlowLayout(FlowLayout.LEFT));
      for (int i = 0; i < 60; i++) {
         String s = String.format("%02d", i);
         // One loop fills all three choices; hours stop at 23.
         if (i < 24)
            hour.add(s);
         minute.add(s);
         second.add(s);
      }
      Calendar now = Calendar.getInstance();
      // Each item's index equals its value, so the current time selects directly.
      hour.select(now.get(Calendar.HOUR_OF_DAY));
      minute.select(now.get(Calendar.MINUTE));
      second.select(now.get(Calendar.SECOND));
      add(hour);
      add(new Label(":"));
      add(minute);
      add(new Label(":"));
      add(second);
   }

   /** The chosen time as hh:mm:ss. */
   public String getTimeString() {
      // The items are zero-padded, so the result is always hh:mm:ss.
      return hour.getSelectedItem() + ":" + minute.getSelectedItem() + ":" +
         second.getSelectedItem();
   }
}
