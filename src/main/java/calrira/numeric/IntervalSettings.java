package calrira.numeric;

/**
 * Settings for intervals.
 */
public class IntervalSettings {

   /** Whether an interval whose bounds are equal becomes that single value. */
   static boolean collapseIntervals = true;

   /**
    * Applies only to intervals created after the call.
    */
   public static void setCollapseIntervals(boolean collapse) {
      collapseIntervals = collapse;
   }
}
