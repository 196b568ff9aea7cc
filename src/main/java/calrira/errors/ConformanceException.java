/*
 * Signals a unit mismatch by prefixing the message with a fixed "Conformance Exception:" header
 * and a line break. It keeps up to three dimension lists from the failed comparison so that a
 * handler can report them through the getters.
 */
package calrira.errors;

import calrira.units.DimensionList;

/*
 * This is the standard unit-mismatch error.  It carries up to three
 * dimension lists that were involved in the mismatch.
 */
public class ConformanceException extends CalriraException {

   /**
    * Lists that a constructor does not receive stay null, so callers of getSecondary and
    * getTertiary must expect null.
    */
   private DimensionList primary = null;
   private DimensionList secondary = null;
   private DimensionList tertiary = null;

   public ConformanceException(String message, DimensionList primary) {
      super("Conformance Exception:\n " + message);
      this.primary = primary;
   }

   public ConformanceException(String message, 
                               DimensionList primary, DimensionList secondary) {
      super("Conformance Exception:\n " + message);
      this.primary = primary;
      this.secondary = secondary;
   }

   public ConformanceException(String message, DimensionList first, 
                               DimensionList second, DimensionList third) {
      super("Conformance Exception:\n " + message);
      this.primary = first;
      this.secondary = second;
      this.tertiary = third;
   }

   public DimensionList getPrimary() { return this.primary; }

   public DimensionList getSecondary() { return this.secondary; }

   public DimensionList getTertiary() { return this.tertiary; }
}
