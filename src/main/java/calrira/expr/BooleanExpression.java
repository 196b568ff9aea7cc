/*
 * Holds the only two boolean values, TRUE and FALSE; valueOf maps a Java boolean onto them, so
 * equal booleans are the same object.
 */
package calrira.expr;

/**
 * The values true and false.
 */
public final class BooleanExpression implements HashableValue {

   public static final BooleanExpression TRUE = new BooleanExpression(true);

   public static final BooleanExpression FALSE = new BooleanExpression(false);

   private final boolean value;

   private BooleanExpression(boolean value) {
      this.value = value;
   }

   public static BooleanExpression valueOf(boolean b) {
      return b ? TRUE : FALSE;
   }

   public boolean getBoolean() { return value; }

   /**
    * A boolean is already a value, so evaluating it gives itself.
    */
   public Expression evaluate(Environment env) { return this; }

   public boolean isConstant() { return true; }

   public String getTypeName() { return "boolean"; }

   public String toString() { return value ? "true" : "false"; }
}
