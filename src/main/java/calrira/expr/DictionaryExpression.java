package calrira.expr;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * A dictionary, made with "new dict": values by key.  It enumerates its
 * entries as [key, value] pairs in the order the keys were first added.
 */
public class DictionaryExpression implements ContainerExpression, HashableValue {

   /**
    * A LinkedHashMap keeps keys in first-insertion order. Putting a key again keeps its place.
    */
   private final LinkedHashMap map = new LinkedHashMap();

   /** An empty dictionary. */
   public DictionaryExpression() {
   }

   /** Sets the value for the key, replacing any value it had. */
   public void put(Expression key, Expression value) {
      // Keys are matched by equals and hashCode, not by the ordered comparison.
      map.put(key, value);
   }

   /** The value for the key, or null if the key is not present. */
   public Expression get(Expression key) {
      return (Expression) map.get(key);
   }

   /** The keys, in order, as an array. */
   public Expression keys(Environment env) {
      // A new list each call, so changing it leaves the dictionary unchanged.
      return new BasicListExpression(new Vector(map.keySet()));
   }

   public int getSize(Environment env) {
      return map.size();
   }

   /** Enumerates a snapshot of the entries as [key, value] pairs. */
   public Enumeration2 getEnumeration(Environment env) {
      // The pairs are built up front, so the dictionary may change while the enumeration runs.
      BasicListExpression pairs = new BasicListExpression(map.size());
      for (Iterator i = map.entrySet().iterator(); i.hasNext(); ) {
         Map.Entry e = (Map.Entry) i.next();
         pairs.appendChild(pair((Expression) e.getKey(), (Expression) e.getValue()));
      }
      return new ArrayEnumeration(pairs);
   }

   /** A two-element array [key, value]. */
   static BasicListExpression pair(Expression key, Expression value) {
      BasicListExpression p = new BasicListExpression(2);
      p.appendChild(key);
      p.appendChild(value);
      return p;
   }

   public Expression evaluate(Environment env) { return this; }

   public String getTypeName() { return "dictionary"; }

   public boolean equals(Object o) {
      // Map equality ignores the order of the keys.
      return o instanceof DictionaryExpression && map.equals(((DictionaryExpression) o).map);
   }

   public int hashCode() { return map.hashCode(); }

   public String toString() {
      // Written as new dict[[[k, v], ...]]. An empty dictionary gives new dict[[]].
      StringBuffer sb = new StringBuffer("new dict[[");
      for (Iterator i = map.entrySet().iterator(); i.hasNext(); ) {
         Map.Entry e = (Map.Entry) i.next();
         sb.append("[" + e.getKey() + ", " + e.getValue() + "]");
         if (i.hasNext())
            sb.append(", ");
      }
      return sb.append("]]").toString();
   }
}
