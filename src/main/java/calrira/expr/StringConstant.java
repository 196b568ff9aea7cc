/*
 * An immutable text value that evaluates to itself and can serve as a set member or dictionary
 * key.
 */
package calrira.expr;

/**
 * A string value.
 */
public class StringConstant implements StringValue, HashableValue {

   public static final StringConstant EMPTY = new StringConstant("");

   private final String value;

   public StringConstant(String value) {
      this.value = value;
   }

   public String getString() { return value; }

   public Expression evaluate(Environment env) { return this; }

   public boolean isConstant() { return true; }

   public String getTypeName() { return "string"; }

   public boolean equals(Object o) {
      // Matches any StringValue with equal text, not only other StringConstants; hashCode follows
      // the same text.
      return o instanceof StringValue && value.equals(((StringValue) o).getString());
   }

   public int hashCode() { return value.hashCode(); }

   /**
    * Raw text with no quotes.
    */
   public String toString() { return value; }
}
