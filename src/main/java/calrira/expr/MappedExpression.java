package calrira.expr;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Vector;

/**
 * A set, made with "new set".  A value that is already in the set is not
 * added again; values are enumerated in the order they were first added.
 */
public class MappedExpression implements ContainerExpression, HashableValue {

   /**
    * Keeps insertion order. Membership uses the values' equals() and hashCode().
    */
   private final LinkedHashSet values = new LinkedHashSet();

   /** An empty set. */
   public MappedExpression() {
   }

   /** Adds the value; returns false if it was already in the set. */
   public boolean add(Expression value) {
      return values.add(value);
   }

   public boolean contains(Expression value) {
      return values.contains(value);
   }

   public int getSize() {
      return values.size();
   }

   /** Enumerates a snapshot, so the set may change while it is enumerated. */
   public Enumeration2 getEnumeration(Environment env) {
      // The copy into a Vector is the snapshot that is enumerated.
      return new ArrayEnumeration(new BasicListExpression(new Vector(values)));
   }

   public Expression evaluate(Environment env) { return this; }

   public String getTypeName() { return "set"; }

   public boolean equals(Object o) {
      // Sets holding the same values are equal whatever their order.
      return o instanceof MappedExpression && values.equals(((MappedExpression) o).values);
   }

   /**
    * The hash follows the contents, so a set used as a member or key must not change afterwards.
    */
   public int hashCode() { return values.hashCode(); }

   public String toString() {
      // For example, a set of 1 and 2 prints as new set[1, 2].
      StringBuffer sb = new StringBuffer("new set[");
      for (Iterator i = values.iterator(); i.hasNext(); ) {
         sb.append(i.next());
         if (i.hasNext())
            sb.append(", ");
      }
      return sb.append("]").toString();
   }
}
