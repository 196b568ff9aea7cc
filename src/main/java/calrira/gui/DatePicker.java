/*
 * Builds an AWT panel of year, month and day choices set to today's date. The year list spans one
 * hundred years with the current year in the middle, so a year is firstYear plus its index.
 * Changing the year or month rebuilds the day list for that month's length, keeping the chosen day
 * where it still fits.
 */
package calrira.gui;

import java.awt.Choice;
import java.awt.FlowLayout;
import java.awt.Panel;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Calendar;

/**
 * Picks a date with three choices: year, month and day.  It starts at
 * today's date.
 */
public class DatePicker extends Panel {

   private static final int YEARS = 100;

   private final Choice year = new Choice();
   private final Choice month = new Choice();
   private final Choice day = new Choice();
   private final int firstYear;

   public DatePicker() {
      super(new FlowLayout(FlowLayout.LEFT));
      Calendar now = Calendar.getInstance();
      // The current year minus fifty, so the current year sits at index fifty.
      firstYear = now.get(Calendar.YEAR) - YEARS / 2;
      for (int y = firstYear; y < firstYear + YEARS; y++)
         year.add(Integer.toString(y));
      for (int m = 1; m <= 12; m++)
         month.add(Integer.toString(m));
      year.select(now.get(Calendar.YEAR) - firstYear);
      // Calendar months count from zero, which matches the list's indexes.
      month.select(now.get(Calendar.MONTH));
      fillDays(now.get(Calendar.DAY_OF_MONTH));

      ItemListener refill = new ItemListener() {
         // The old day is read before fillDays empties the list; fillDays clamps it, so day 31
         // becomes 30 when a thirty-day month is picked.
         public void itemStateChanged(ItemEvent e) { fillDays(day.getSelectedIndex() + 1); }
      };
      year.addItemListener(refill);
      month.addItemListener(refill);

      add(year);
      add(month);
      add(day);
   }

   /** Lists the days of the chosen month and selects the given day, or the last one. */
   private void fillDays(int selected) {
      Calendar c = Calendar.getInstance();
      // Clearing drops the current time and other fields, so the date is built only from the
      // fields set next.
      c.clear();
      // Set to the first of the chosen month, so getActualMaximum gives its length, for February
      // 28 or 29 by year.
      c.set(firstYear + year.getSelectedIndex(), month.getSelectedIndex(), 1);
      int last = c.getActualMaximum(Calendar.DAY_OF_MONTH);
      day.removeAll();
      for (int d = 1; d <= last; d++)
         day.add(Integer.toString(d));
      // Indexes are days minus one.
      day.select(Math.min(selected, last) - 1);
   }

   /** The chosen date as yyyy-mm-dd. */
   public String getDateString() {
      // Indexes count from zero, so month and day each add one.
      return String.format("%04d-%02d-%02d", firstYear + year.getSelectedIndex(),
                           month.getSelectedIndex() + 1, day.getSelectedIndex() + 1);
   }
}
