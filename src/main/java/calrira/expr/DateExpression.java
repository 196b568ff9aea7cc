package calrira.expr;

import calrira.date.DateValue;

/**
 * A date (or date interval) value, as written in a <CODE># … #</CODE> literal.
 */
public class DateExpression implements HashableValue {

   private final DateValue date;

   /**
    * date must not be null, because equals and hashCode call it.
    */
   public DateExpression(DateValue date) {
      this.date = date;
   }

   public DateValue getDate() { return date; }

   public Expression evaluate(Environment env) { return this; }

   public boolean isConstant() { return true; }

   public String getTypeName() { return "date"; }

   /**
    * Equal dates give equal expressions and equal hash codes, so a date works as a dictionary key.
    */
   public boolean equals(Object o) {
      return o instanceof DateExpression && date.equals(((DateExpression) o).date);
   }

   public int hashCode() { return date.hashCode(); }
}
