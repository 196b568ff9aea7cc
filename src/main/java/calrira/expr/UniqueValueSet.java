package calrira.expr;

import java.util.HashSet;

/**
 * A set of hashable values, used to find repeated values.
 */
public class UniqueValueSet {

   /**
    * Membership goes by the values' equals and hashCode, not identity.
    */
   private final HashSet values = new HashSet();

   public void add(HashableValue value) {
      values.add(value);
   }

   public boolean contains(HashableValue value) {
      return values.contains(value);
   }
}
